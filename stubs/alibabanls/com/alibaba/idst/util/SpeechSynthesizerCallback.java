/* Stand-in for the Alibaba NLS SDK (com.alibaba.idst.util.SpeechSynthesizerCallback): synthesis events. */
package com.alibaba.idst.util;

public interface SpeechSynthesizerCallback {
    void onChannelClosed(String msg, int code);

    void onSynthesisStarted(String msg, int code);

    void onSynthesisCompleted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onBinaryReceived(byte[] data, int code);
}
