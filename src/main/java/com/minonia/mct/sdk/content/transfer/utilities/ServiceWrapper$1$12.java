/*
 * Serves the binder's findIndex call by writing the received contacts card stream to the file path
 * it was given. Only when the copy and the close both succeed is the card total stored in slot 0
 * of the shared array, which otherwise keeps the -1 that findIndex put there.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.common.P2PException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

class ServiceWrapper$1$12 implements IGetContactsCardsCallback {

    ServiceWrapper$1$12(ServiceWrapper$1 this$0, String str, int[] ints) {

        outer = this$0;
        path = str;
        result = ints;
    }

    final ServiceWrapper$1 outer;
    final String path;
    final int[] result;
    @Override
    public void onContactsCards(int aTotalCards, InputStream aStream) {
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(path);
            IOUtils.copy(aStream, fo);
            fo.close();
            result[0] = aTotalCards;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Runs on every path; after a successful close the stream is closed again, and
            // closeQuietly ignores any error from that second close.
            IOUtils.closeQuietly(fo);
        }
    }

    @Override
    public void onError(P2PException anE) {
    }

    @Override
    public void onTimeout() {
    }
}
