package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.FeedbackScore;

/**
 * Result of /getfeedbackscore: the score, or unavailable while the peer has none yet.
 */
public interface IFeedbackScoreCallback extends IClientRequestCallback {
	void onFeedbackScore(FeedbackScore feedbackScore);

	void onUnavailable();
}
