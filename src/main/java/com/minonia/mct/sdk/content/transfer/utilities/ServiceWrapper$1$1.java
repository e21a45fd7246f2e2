/*
 * Receives the reply to the feedback score request that the binder's reset method sends. Every
 * outcome except a timeout sets the wrapper's feedbackReceived flag, which isReady reports. A
 * non-null score is also handed to the SDK singleton.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.Mct;
import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.FeedbackScore;

class ServiceWrapper$1$1 implements IFeedbackScoreCallback {

    ServiceWrapper$1$1(ServiceWrapper$1 stub) {

        this.stub = stub;
    }

    final ServiceWrapper$1 stub;

    @Override
    public void onFeedbackScore(FeedbackScore anFeedbackScore)
    {
        Logging.info("mobileContentTransfer_Service", "client has received feedback score response successfully");
        stub.wrapper.feedbackReceived = true;
        if(anFeedbackScore != null) {
            Mct.getInstance().setFeedbackScore(anFeedbackScore);
        } else {
            Logging.debug("mobileContentTransfer_Service", "getFeedbackScore -- feedback object null");
        }
    }

    @Override
    public void onError(P2PException anE) {
        stub.wrapper.feedbackReceived = true;
    }

    @Override
    public void onUnavailable() {
        stub.wrapper.feedbackReceived = true;
    }

    /**
     * A timeout leaves feedbackReceived false, so isReady keeps returning false after it.
     */
    @Override
    public void onTimeout() {
    }
}
