/*
 * Callback pair that signals when some state begins and when it ends.
 */
package com.VelriTra.douxi.base.listener;

/**
 * 状态监听
 */
public interface StateListener {
    void onStateStart();

    void onStateEnd();
}
