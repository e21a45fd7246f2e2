/*
 * A started, unbound service: it binds one ServerSocket to the port given in the intent and runs
 * the accept loop on a background thread. onDestroy closes that socket, which ends the loop and
 * triggers the final null report. While a socket exists, further start commands are ignored.
 */
package com.bridato.syncdrive.android.ui.p2p.wifidirect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The old phone's handshake server for Wi-Fi Direct pairing. It answers one connection at a time,
 * line by line: hello, the P2P id, ready, and a speed test that counts the characters it gets.
 * Messages and the end of the server go to the "serverResult" receiver under the port as code.
 */
public class ServerService extends Service {

    /**
     * The upper bound on payload lines read in one speed test; the test also ends early when the
     * client closes the stream.
     */
    static final int SPEED_TEST_LINES = 1000000;

    private ServerSocket serverSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A redelivery with a null intent, or a second start while the server is running, does
        // nothing.
        if (intent != null && serverSocket == null) {
            // When the extra is absent, port 0 makes the system choose a free port, but the code
            // reported to the receiver is still 0.
            final int port = intent.getIntExtra("port", 0);
            final String p2pId = intent.getStringExtra("p2pId");
            final ResultReceiver result = intent.getParcelableExtra("serverResult");
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                // On a bind failure the receiver gets the error and then the null end marker, the
                // same ending that serve sends when it stops.
                send(result, port, "Server failed: " + e);
                send(result, port, null);
                return START_NOT_STICKY;
            }
            // Copied into a final local so that the thread keeps this exact socket.
            final ServerSocket socket = serverSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket, p2pId, result, port);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        super.onDestroy();
    }

    /**
     * A null message is sent as a null Bundle, which marks the end of the server; with no
     * receiver, nothing is sent.
     */
    private static void send(ResultReceiver result, int port, String message) {
        if (result != null) {
            Bundle bundle = null;
            if (message != null) {
                bundle = new Bundle();
                bundle.putString("message", message);
            }
            result.send(port, bundle);
        }
    }

    /**
     * Serves clients until the socket is closed, then reports the end with a null message.
     */
    static void serve(ServerSocket socket, String p2pId, ResultReceiver result, int port) {
        while (!socket.isClosed()) {
            try {
                // accept blocks; when onDestroy closes the socket, accept throws, and the closed
                // check below stops that from being reported as a restart.
                Socket client = socket.accept();
                try {
                    // For example, "Client mct_client_speedtest" after a session that ended with a
                    // speed test, or "Client none" when no known request came.
                    send(result, port, "Client " + handle(client, p2pId));
                } finally {
                    client.close();
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    send(result, port, "Restart Server: " + e);
                }
            }
        }
        // Reached only after the socket has been closed.
        send(result, port, null);
    }

    /**
     * Answers one client until it closes the connection; returns the last request served.
     */
    static String handle(Socket client, String p2pId) throws IOException {
        // Both directions are UTF-8 line text; autoflush makes each println reply leave at once.
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8"), true);
        String last = "none";
        String request;
        while ((request = in.readLine()) != null) {
            if ("mct_client_hello".equals(request)) {
                out.println("mct_server_hello");
            } else if ("mct_client_p2pid".equals(request)) {
                out.println("mct_server_p2pid=" + (p2pId == null ? "" : p2pId));
            } else if ("mct_client_prepare".equals(request)) {
                out.println("mct_server_ready");
            } else if ("mct_client_speedtest".equals(request)) {
                out.println("mct_server_speedtest_go");
                long received = 0;
                String payload;
                // Lengths count characters without line breaks, so three lines of "abc" give 9.
                for (int i = 0; i < SPEED_TEST_LINES && (payload = in.readLine()) != null; i++) {
                    received += payload.length();
                }
                out.println("mct_server_speedtest_stop");
                out.println("mct_server_speedtest_transfer_size=" + received);
            } else {
                // An unknown line gets no reply and leaves last unchanged.
                continue;
            }
            last = request;
        }
        return last;
    }
}
