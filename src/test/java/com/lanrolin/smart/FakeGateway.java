package com.lanrolin.smart;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The gateway's side of the link in tests: 127.0.0.1:8900, the port SocketNet always uses. */
final class FakeGateway implements AutoCloseable {
	private final ServerSocket server;
	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
	private final BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
	private final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
	private volatile Socket client;

	FakeGateway() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8900));
		Thread t = new Thread(this::run, "fake-gateway");
		t.setDaemon(true);
		t.start();
	}

	private void run() {
		try {
			while (true) {
				Socket s = server.accept();
				client = s;
				accepted.add(s);
				read(s.getInputStream());
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Splits the stream into frames: 3 bytes from 0x01, LEN bytes from 0x62. */
	private void read(InputStream in) throws IOException {
		int first;
		while ((first = in.read()) != -1) {
			byte[] f = new byte[first == 0x62 ? in.read() : 3];
			f[0] = (byte) first;
			int have = 1;
			if (first == 0x62) {
				f[1] = (byte) f.length;
				have = 2;
			}
			while (have < f.length) {
				int n = in.read(f, have, f.length - have);
				if (n < 0) {
					return;
				}
				have += n;
			}
			byte[] answer = f.length > 4 ? answers.remove(f[4] & 0xFF) : null;
			if (answer != null) {
				send(answer);
			}
			frames.add(f);
		}
		frames.add(new byte[0]);
	}

	/** Waits for the app to connect. */
	Socket connection() throws InterruptedException {
		Socket s = accepted.poll(10, TimeUnit.SECONDS);
		assertNotNull("the app did not connect", s);
		return s;
	}

	/** The next frame the app sent; an empty array when the app closed the link. */
	byte[] next() throws InterruptedException {
		byte[] f = frames.poll(10, TimeUnit.SECONDS);
		assertNotNull("no frame from the app", f);
		return f;
	}

	/** The next frame of the given type, skipping others (such as status reads). */
	byte[] next(int type) throws InterruptedException {
		byte[] f;
		do {
			f = next();
		} while (f.length > 4 && (f[4] & 0xFF) != type);
		return f;
	}

	/** No frame within the given time. */
	byte[] poll(long millis) throws InterruptedException {
		return frames.poll(millis, TimeUnit.MILLISECONDS);
	}

	void clear() {
		frames.clear();
	}

	void send(byte... b) throws IOException {
		client.getOutputStream().write(b);
		client.getOutputStream().flush();
	}

	/** Answers the next frame of the given type as soon as it arrives, as the gateway does. */
	void answer(int type, int replyType, int... payload) {
		answers.put(type, frame(replyType, payload));
	}

	/** Sends a reply frame 62 LEN A1 FB TYPE payload CS 16. */
	void reply(int type, int... payload) throws IOException {
		send(frame(type, payload));
	}

	/** The frame 62 LEN A1 FB TYPE payload CS 16, with LEN its length and CS the sum before it. */
	static byte[] frame(int type, int... payload) {
		byte[] f = new byte[payload.length + 7];
		f[0] = 0x62;
		f[1] = (byte) f.length;
		f[2] = (byte) 0xA1;
		f[3] = (byte) 0xFB;
		f[4] = (byte) type;
		for (int i = 0; i < payload.length; i++) {
			f[5 + i] = (byte) payload[i];
		}
		for (int i = 0; i < f.length - 2; i++) {
			f[f.length - 2] += f[i];
		}
		f[f.length - 1] = 0x16;
		return f;
	}

	/** Waits until the app closes the link. */
	void awaitClose() throws InterruptedException {
		while (next().length > 0) {
			// frames sent before the close
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}
}
