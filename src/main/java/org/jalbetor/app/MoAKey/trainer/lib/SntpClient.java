/*
 * requestTime sends one client packet carrying the local send time, waits for the reply and
 * estimates how far the server clock is ahead of the local one. The result is stored together with
 * the elapsed-realtime tick of the reply, and the two getters read them back. Both are 0 until a
 * request succeeds, and a failed request leaves the last values in place.
 */
package org.jalbetor.app.MoAKey.trainer.lib;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// SNTP (RFC 4330) client: asks a time server for the wall-clock time. The caller takes "now" as
// getNtpTime() + SystemClock.elapsedRealtime() - getNtpTimeReference().
public class SntpClient {
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// seconds from 1900-01-01 (NTP era) to 1970-01-01
	private static final long SECONDS_1900_TO_1970 = 2208988800L;

	private long mNtpTime;
	private long mNtpTimeReference;

	// returns false on any failure (no answer within timeout ms, unknown host, ...)
	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			buffer[0] = (3 << 3) | 3; // version 3, mode 3 (client)

			long requestTime = System.currentTimeMillis();
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));

			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			// The reply time comes from the monotonic tick count, not a second wall-clock read, so
			// a clock change during the round trip does not skew it.
			long responseTime = requestTime + (responseTicks - requestTicks);

			long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
			// This averages the two one-way differences. With originate 1000, receive 1600,
			// transmit 1610 and response 1210, ((600) + (400)) / 2 gives 500 ms.
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

			mNtpTime = responseTime + clockOffset;
			mNtpTimeReference = responseTicks;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	public long getNtpTime() {
		return mNtpTime;
	}

	public long getNtpTimeReference() {
		return mNtpTimeReference;
	}

	// NTP time stamp (seconds and fraction since 1900) to ms since 1970
	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = readUnsigned32(buffer, offset);
		long fraction = readUnsigned32(buffer, offset + 4);
		// Adding half of 2^32 before dividing rounds the fraction to the nearest millisecond; a
		// fraction of 0x80000000 gives 500.
		return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000 + 0x80000000L) / 0x100000000L;
	}

	private static long readUnsigned32(byte[] buffer, int offset) {
		long value = 0;
		for (int i = 0; i < 4; i++)
			value = (value << 8) | (buffer[offset + i] & 0xFF);
		return value;
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000 + SECONDS_1900_TO_1970;
		// The milliseconds are scaled to units of 1/2^32 s, so 250 ms becomes 0x40000000. The loop
		// then writes both words big-endian.
		long fraction = (time % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) seconds;
			buffer[offset + 4 + i] = (byte) fraction;
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
