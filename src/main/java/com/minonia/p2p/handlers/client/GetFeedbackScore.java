/*
 * Requests a feedback score from the peer and reports to an IFeedbackScoreCallback one of three
 * results: the score, an unavailable state, or an error. doRequest issues a GET to
 * /getfeedbackscore and branches on the status. OK or SERVICE_READY parse the body into a
 * FeedbackScore, NO_CONTENT or PARTIAL_CONTENT mean the score is not ready, and any other code
 * becomes a P2PHttpException. Parse problems in the success branch are logged and swallowed, so a
 * missing score turns into a P2PException instead. All exceptions end in onError, and the
 * connection is released afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Class GetFeedbackScore
 * Client API for "getFeedbackScore" event.
 */
public class GetFeedbackScore extends CallbackRequestHandler {

    /**
     * GetFeedbackScore constructor
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param encryption
     * @param timeout
     * @param callback
     */

    public GetFeedbackScore(ILogging  logger,
                         IConfiguration  config,
                         IPeer peer,
                         String sdkVersion,  Encryption encryption,
                         int timeout ,
                         IFeedbackScoreCallback callback) {

        super(logger, config, peer, sdkVersion, encryption, timeout);

        this.callback = callback;
    }

    @Override
    protected final void doRequest() {
        String request;
        String header;
        HttpURLConnection connection = null;

        FeedbackScore feedbackScore = null;

        try {
            request = "/getfeedbackscore";

            // The connection is opened here, but setRequestMethod below must still come before
            // anything that connects, because HttpURLConnection throws ProtocolException, an
            // IOException, once connected.
            connection = openConnection2(request);

            connection.setRequestMethod("GET");

            int responseCode = checkResponse(connection);

            this.logger.info("Client GetFeedbackScore.processResponse, response is " + String.valueOf(responseCode));

            // Both OK and SERVICE_READY count as success and are expected to carry a JSON body.
            if ((responseCode == HttpStatus.OK.getRequestStatus()) ||
                    (responseCode == HttpStatus.SERVICE_READY.getRequestStatus())) {

                this.logger.info("client GetFeedbackScore.processResponse, creating JSON Object");

                // read the input stream
                try {
                    // Any exception from reading, parsing or conversion is caught by the broad
                    // catch below and only logged, which leaves feedbackScore null.
                    final JSONObject jsonObject = new JSONObject (MinoniaIOUtils.readString(openInputStream(connection)));

                    JSONHelper helper = new JSONHelper();

                    feedbackScore = JSONHelper.feedbackScoreFromJson(jsonObject);

                    this.logger.info("client GetFeedbackScore.processResponse, JSON Object created");

                } catch (Exception e) {
                    this.logger.info("client GetFeedbackScore.processResponse - unable to parse json object.");
                }

                // A null score can come from a swallowed parse failure or from
                // feedbackScoreFromJson returning null; both take the else branch.
                if (feedbackScore != null) {
                    this.logger.info("client GetFeedbackScore.processResponse, success");
                    this.callback.onFeedbackScore(feedbackScore);

                } else {
                    // The outer catch for P2PException receives this, so the callback gets onError
                    // rather than onFeedbackScore.
                    throw new P2PException("Item collection is null");
                }

            } else if ((responseCode == HttpStatus.NO_CONTENT.getRequestStatus()) ||
                    (responseCode == HttpStatus.PARTIAL_CONTENT.getRequestStatus())) {
                this.logger.info("client GetFeedbackScore.processResponse, partial/no content");
                // The header is optional; when it is absent, nothing is logged or parsed.
                header = connection.getHeaderField("progress-percentage");
                if (header != null) {
                    this.logger.info("client GetFeedbackScore.processResponse, percentage is " + header);
                    // The value stays -1 when the text is not an integer; for example "42" gives
                    // 42, while "42%" or "abc" leave -1.
                    int percentage = -1;
                    try {
                        percentage = Integer.valueOf(header);
                    }  catch (Exception e) {
                        this.logger.info("client GetFeedbackScore.processResponse - unable to parse percentage.");
                    }
                }

                // TODO - report in callback
                this.callback.onUnavailable();

            } else {
                // Statuses outside the four handled codes end here.
                this.logger.error("client GetFeedbackScore.processResponse, throwing exception");
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

        } catch (IOException e) {
            // Only IOException is wrapped; each P2P exception type is passed to onError as it is.
            this.callback.onError(new P2PException(e));
        } catch (P2PAuthException pauae) {
            this.callback.onError(pauae);
        } catch (P2PJsonException pje) {
            this.callback.onError(pje);
        } catch (P2PHttpException phe) {
            this.callback.onError(phe);
        } catch (P2PException pxe) {
            this.callback.onError(pxe);
        }

        // Reached after every outcome above, including the onUnavailable path.
        disconnectQuietly(connection);

    }

    /**
     * Final, so it is fixed for the lifetime of the handler.
     */
    private final IFeedbackScoreCallback callback;

}
