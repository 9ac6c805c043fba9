package com.VelriTra.douxi.ui.base

/**
 * The watcher that reports the text after each change; the same class as [CallbackTextWatcher].
 */
typealias AfterTextWatcher = CallbackTextWatcher
