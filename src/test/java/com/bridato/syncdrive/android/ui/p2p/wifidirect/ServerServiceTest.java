/*
 * Runs ServerService.serve on a background thread against a real loopback socket and checks its
 * line protocol of three steps, in which each client line gets one reply line and the p2pid reply
 * carries the id passed to serve.
 */
package com.bridato.syncdrive.android.ui.p2p.wifidirect;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServerServiceTest {

    @Test
    public void handshakeAnswersHelloIdAndReady() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 1 is enough for the single client;
        // the socket is bound before the thread starts, so the connect below cannot fail for lack
        // of a listener even if serve has not reached accept yet.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ServerService.serve(server, "Android_8e3b", null, server.getLocalPort());
            }
        });
        thread.start();
        Socket socket = new Socket("127.0.0.1", server.getLocalPort());
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out.println("mct_client_hello");
        assertEquals("mct_server_hello", in.readLine());
        out.println("mct_client_p2pid");
        assertEquals("mct_server_p2pid=Android_8e3b", in.readLine());
        out.println("mct_client_prepare");
        assertEquals("mct_server_ready", in.readLine());
        socket.close();
        server.close();
        // Closing the server socket is what lets serve return; the join is capped at five seconds
        // so a stuck server cannot hang the suite, but no assert checks that the thread ended.
        thread.join(5000);
    }
}
