/*
 * Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, not served): told when a
 * guide comes on screen and when its last page is gone.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
