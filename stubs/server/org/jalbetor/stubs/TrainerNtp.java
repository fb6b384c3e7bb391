package org.jalbetor.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Arrays;

/**
 * STAND-IN (not part of the app): the time server of the typing test (trainer.lib.SntpClient,
 * kr.pool.ntp.org). It answers each SNTP request (RFC 4330) on UDP with this machine's clock.
 */
public class TrainerNtp {

	private static final int PACKET_SIZE = 48;
	// seconds from 1900-01-01 (NTP era) to 1970-01-01
	private static final long SECONDS_1900_TO_1970 = 2208988800L;

	/** Answers on the given port (123 for the app) from a daemon thread. */
	public static void start(int port) throws IOException {
		final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
		Thread thread = new Thread("stand-in NTP") {
			@Override
			public void run() {
				byte[] buffer = new byte[PACKET_SIZE];
				while (true) {
					try {
						DatagramPacket request = new DatagramPacket(buffer, buffer.length);
						socket.receive(request);
						Instant received = Instant.now();
						if (request.getLength() < PACKET_SIZE) {
							continue;
						}
						int version = (buffer[0] >> 3) & 7;
						// the client's transmit time comes back as the originate time
						System.arraycopy(buffer, 40, buffer, 24, 8);
						buffer[0] = (byte) (version << 3 | 4); // no leap warning, server mode
						buffer[1] = 1; // stratum 1: its own clock
						buffer[2] = 6;
						buffer[3] = (byte) -20; // precision about 1 us
						Arrays.fill(buffer, 4, 12, (byte) 0);
						System.arraycopy("LOCL".getBytes(), 0, buffer, 12, 4);
						writeTime(buffer, 16, received);
						writeTime(buffer, 32, received);
						writeTime(buffer, 40, Instant.now());
						socket.send(new DatagramPacket(buffer, PACKET_SIZE, request.getSocketAddress()));
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void writeTime(byte[] buffer, int offset, Instant time) {
		long seconds = time.getEpochSecond() + SECONDS_1900_TO_1970;
		long fraction = ((long) time.getNano() << 32) / 1_000_000_000L;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) seconds;
			buffer[offset + 4 + i] = (byte) fraction;
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
