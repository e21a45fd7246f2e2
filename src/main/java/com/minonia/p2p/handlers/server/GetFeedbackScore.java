/*
 * Sends the callback's feedback score as JSON, converted by JSONHelper's static converter, or an
 * empty NO_CONTENT when the callback returns null.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getfeedbackscore: the feedback score as JSON, NO_CONTENT while there is none.
 */
public class GetFeedbackScore extends ResponseHandler {

	public GetFeedbackScore(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		// Unlike the handlers that pass null, this one hands its headers up, so process records
		// the peer's version and enforces the token before handle runs.
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		FeedbackScore score = callback.getFeedbackScore();
		return score == null ? status(HttpStatus.NO_CONTENT) : json(JSONHelper.feedbackScoreToJson(score));
	}
}
