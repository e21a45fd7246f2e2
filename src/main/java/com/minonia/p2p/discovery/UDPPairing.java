/*
 * Exchanges pairing identities as UTF-8 JSON datagrams. connect sends one datagram from a
 * short-lived socket. discover binds a reusable socket on PORT and reads on a background thread,
 * handing each matching identity to the callback. The bound socket is shared state: stop closes
 * it, which ends the reader loop, and discover calls stop first so only one listener is held at a
 * time.
 */
package com.minonia.p2p.discovery;

import com.minonia.p2p.helpers.JSONHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Pairing over UDP. connect sends this device's identity, with a cookie, to an address;
 * discover listens on PORT for identities sent with the same cookie.
 */
public class UDPPairing {
	public static final int PORT = 7575;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private DatagramSocket socket;

	public final void connect(InetSocketAddress address, Identity identity, int cookie) {
		try {
			DatagramSocket sender = new DatagramSocket();
			try {
				// The cookie goes into the identity's JSON so the receiving side can compare it
				// with its own.
				byte[] data = JSONHelper.identityToJson(identity).put("cookie", cookie).toString().getBytes(UTF8);
				sender.send(new DatagramPacket(data, data.length, address));
			} finally {
				sender.close();
			}
		} catch (Exception e) {
			// Send failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/** Listens until stop; a listener already running is replaced. */
	public final synchronized void discover(Identity identity, final int cookie, final UDPPairing$DiscoveryCallback callback) {
		stop();
		try {
			final DatagramSocket listener = new DatagramSocket(null);
			try {
				// Address reuse has to be set before bind, which is why the socket is created
				// unbound.
				listener.setReuseAddress(true);
				listener.bind(new InetSocketAddress(PORT));
			} catch (IOException e) {
				listener.close();
				throw e;
			}
			socket = listener;
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					while (!listener.isClosed()) {
						try {
							DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
							listener.receive(packet);
							JSONObject json = new JSONObject(new String(packet.getData(), 0, packet.getLength(), UTF8));
							// A missing cookie defaults to cookie + 1, which never equals cookie,
							// even when the addition wraps around, so such packets are skipped.
							if (json.optInt("cookie", cookie + 1) != cookie)
								continue;
							// When the sender left out its address, the datagram's source address
							// is filled in.
							if (json.optString("ipAddress").length() == 0)
								json.put("ipAddress", packet.getAddress().getHostAddress());
							callback.onDiscovered(JSONHelper.identityFromJson(json));
						} catch (IOException e) {
							// stop closing the socket makes receive throw an IOException, which
							// ends the thread.
							break;
						} catch (Exception e) {
							// not a pairing message: keep listening
						}
					}
				}
			}, "UDPPairing").start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
