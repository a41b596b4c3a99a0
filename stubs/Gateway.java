/*
 * A plain stand-in for the smart-home gateway, which is a device: a small TCP server on this
 * machine for the app to talk to. It is not the real gateway; it keeps just enough state to
 * answer the app's frames.
 *
 * Run: java stubs/Gateway.java [port]      (port 8900 by default, on 127.0.0.1)
 *
 * Frames are 62 LEN A1 FB TYPE payload CS 16 (LEN the whole length, CS the 8-bit sum of the bytes
 * before it); the heartbeat is 01 0A 01 and is answered with 01 0B 01.
 *   0x41 control  floor room type dev fn value: keeps value per floor, room, type and device
 *   0x4D read     floor room type count: answers 0xCD with the states of devices 1..count from byte 9
 *   0x40 read     floor room type dev fn: answers 0xC0 with that device's state after the fields
 *   0x4F scene    mode index: 0xEA makes index the scene, 0xCB clears it if it is the scene
 *   0x4E read     answers 0xCE with the scene index at byte 5
 *   0x44 all off  clears every state
 * Each frame received is printed in hex with its meaning; each read gets one reply in one write.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class Gateway {
	private final Map<String, Integer> states = new HashMap<>();
	private int scene = 0;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8900;
		Gateway gateway = new Gateway();
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
			System.out.println("gateway stand-in listening on 127.0.0.1:" + port);
			while (true) {
				Socket client = server.accept();
				System.out.println("app connected from " + client.getRemoteSocketAddress());
				new Thread(() -> gateway.serve(client)).start();
			}
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int first;
			while ((first = in.read()) != -1) {
				byte[] frame;
				if (first == 0x01) {
					frame = new byte[3];
				} else if (first == 0x62) {
					int len = in.read();
					if (len < 7) {
						System.out.println("frame with bad length " + len + ", skipped");
						continue;
					}
					frame = new byte[len];
					frame[1] = (byte) len;
				} else {
					System.out.printf("stray byte %02X, skipped%n", first);
					continue;
				}
				frame[0] = (byte) first;
				int have = first == 0x62 ? 2 : 1;
				while (have < frame.length) {
					int n = in.read(frame, have, frame.length - have);
					if (n < 0) {
						return;
					}
					have += n;
				}
				byte[] reply = handle(frame);
				if (reply != null) {
					out.write(reply);
					out.flush();
					System.out.println("  reply " + hex(reply));
				}
			}
		} catch (IOException e) {
			System.out.println("connection ended: " + e.getMessage());
		}
		System.out.println("app disconnected");
	}

	/** Handles one frame and gives the reply to send, or null. */
	synchronized byte[] handle(byte[] f) {
		String h = hex(f);
		if (f[0] == 0x01) {
			boolean beat = f[1] == 0x0A && f[2] == 0x01;
			System.out.println(h + "  " + (beat ? "heartbeat" : "unknown 3-byte frame"));
			return beat ? new byte[] { 0x01, 0x0B, 0x01 } : null;
		}
		int n = f.length;
		if (f[n - 1] != 0x16 || f[n - 2] != sum(f, n - 2) || f[2] != (byte) 0xA1 || f[3] != (byte) 0xFB) {
			System.out.println(h + "  bad frame (header, checksum or end), ignored");
			return null;
		}
		int type = f[4] & 0xFF;
		switch (type) {
		case 0x41: {
			String key = key(f[5], f[6], f[7], f[8]);
			states.put(key, f[10] & 0xFF);
			System.out.printf("%s  control: floor %d room %d type %d device %d function %d value %d%n", h, f[5], f[6], f[7], f[8], f[9], f[10] & 0xFF);
			return null;
		}
		case 0x4D: {
			int count = f[8] & 0xFF;
			System.out.printf("%s  read states: floor %d room %d type %d, %d devices%n", h, f[5], f[6], f[7], count);
			byte[] r = new byte[11 + count];
			System.arraycopy(f, 5, r, 5, 4);
			for (int d = 1; d <= count; d++) {
				r[8 + d] = (byte) states.getOrDefault(key(f[5], f[6], f[7], (byte) d), 0).intValue();
			}
			return frame(r, 0xCD);
		}
		case 0x40: {
			System.out.printf("%s  read device: floor %d room %d type %d device %d function %d%n", h, f[5], f[6], f[7], f[8], f[9] & 0xFF);
			byte[] r = new byte[13];
			System.arraycopy(f, 5, r, 5, 5);
			r[10] = (byte) states.getOrDefault(key(f[5], f[6], f[7], f[8]), 0).intValue();
			return frame(r, 0xC0);
		}
		case 0x4F: {
			int mode = f[5] & 0xFF;
			int index = f[6];
			if (mode == 0xEA) {
				scene = index;
			} else if (mode == 0xCB && scene == index) {
				scene = 0;
			}
			System.out.printf("%s  scene %d %s%n", h, index, mode == 0xEA ? "on" : mode == 0xCB ? "off" : "mode " + mode);
			return null;
		}
		case 0x4E:
			System.out.println(h + "  read scene (now " + scene + ")");
			return frame(new byte[] { 0, 0, 0, 0, 0, (byte) scene, 0, 0 }, 0xCE);
		case 0x44:
			states.clear();
			System.out.println(h + "  all off");
			return null;
		default:
			System.out.printf("%s  unknown type %02X, ignored%n", h, type);
			return null;
		}
	}

	private static String key(byte floor, byte room, byte type, byte dev) {
		return floor + "/" + room + "/" + type + "/" + dev;
	}

	/** Fills in start, length, header, type, checksum and end around the payload already in r. */
	private static byte[] frame(byte[] r, int type) {
		int n = r.length;
		r[0] = 0x62;
		r[1] = (byte) n;
		r[2] = (byte) 0xA1;
		r[3] = (byte) 0xFB;
		r[4] = (byte) type;
		r[n - 2] = sum(r, n - 2);
		r[n - 1] = 0x16;
		return r;
	}

	private static byte sum(byte[] b, int length) {
		int s = 0;
		for (int i = 0; i < length; i++) {
			s += b[i];
		}
		return (byte) s;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X ", x));
		}
		return sb.toString().trim();
	}
}
