/*
 * Stand-in for the Alibaba NLS SDK (com.alibaba.idst.util.NlsClient): the cloud speech service
 * is not rebuilt; the client hands out local synthesizers (see SpeechSynthesizer).
 */
package com.alibaba.idst.util;

public class NlsClient {

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }
}
