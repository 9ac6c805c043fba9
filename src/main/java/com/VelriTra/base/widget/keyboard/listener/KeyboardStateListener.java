package com.VelriTra.base.widget.keyboard.listener;

/**
 * Keyboard changes as the keyboard EventBus reports them; each callback comes under both of its
 * names, so a listener overrides the ones it uses.
 */
public interface KeyboardStateListener {
    default void onKeyboardShown() {
    }

    default void onKeyboardShown(int keyboardHeight) {
    }

    default void onKeyboardShow() {
    }

    default void onKeyboardHidden() {
    }

    default void onKeyboardHide() {
    }

    default void onKeyboardHeightChanged(int height) {
    }
}
