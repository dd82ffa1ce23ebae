/*
 * Stand-in for the buihha MP3 recorder (com.buihha.audiorecorder, obfuscated class "b"), which
 * needs the native LAME library and is served by no registry. Only the members ToRecordAct and
 * AmplitudeRunnable call. It records with android.media.AudioRecord (16-bit mono PCM) and writes
 * a WAV file under the given name (MediaPlayer detects the format from the content, not from the
 * ".mp3" extension). While recording it posts Message what=100, obj=Float amplitude (null for
 * silence) to the handler, amplitudes running 0 .. e() * 1700 / 960.
 */
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class b {

	private static final int SAMPLE_RATE = 44100;
	private static final int MSG_AMPLITUDE = 100;
	/** Amplitude messages are posted at most this often (ms). */
	private static final long AMPLITUDE_INTERVAL = 100;

	private final Handler handler;
	private String fileName = "temp.mp3";
	private String dir = "";
	private volatile boolean recording;
	private Thread thread;
	private AudioRecord audioRecord;
	private RandomAccessFile out;

	public b(Handler handler) {
		this.handler = handler;
	}

	/** Normalisation base: the app draws amplitude / (e() * 1700 / 960). */
	public static int e() {
		return 960;
	}

	/** Sets the output file name. */
	public void b(String name) {
		fileName = name;
	}

	/** Sets the output directory. */
	public void a(String directory) {
		dir = directory;
	}

	/** The recorded file. */
	public File a() {
		return new File(dir, fileName);
	}

	/** True while recording. */
	public boolean b() {
		return recording;
	}

	/** Starts recording into a(); a new recording replaces the old file. */
	public void c() throws FileNotFoundException {
		if (recording) {
			return;
		}
		File file = a();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		file.delete();
		out = new RandomAccessFile(file, "rw");
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final int bufferSize = Math.max(minSize, SAMPLE_RATE / 10 * 2);
		try {
			writeHeader(out, 0);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
		} catch (IOException | RuntimeException e) {
			closeQuietly();
			throw new FileNotFoundException("cannot record: " + e);
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(bufferSize);
			}
		}, "audiorecorder");
		thread.start();
	}

	/** Stops recording and completes the file. */
	public void d() {
		if (!recording) {
			return;
		}
		recording = false;
		if (thread != null) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	private void record(int bufferSize) {
		short[] buffer = new short[bufferSize / 2];
		byte[] bytes = new byte[buffer.length * 2];
		long dataLength = 0;
		long started = System.currentTimeMillis();
		long lastPost = 0;
		try {
			while (recording) {
				int n = audioRecord.read(buffer, 0, buffer.length);
				if (n < 0) {
					break;
				}
				long sumSquares = 0;
				for (int i = 0; i < n; i++) {
					bytes[i * 2] = (byte) (buffer[i] & 0xff);
					bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
					sumSquares += (long) buffer[i] * buffer[i];
				}
				out.write(bytes, 0, n * 2);
				dataLength += n * 2;

				long now = System.currentTimeMillis();
				if (now - lastPost >= AMPLITUDE_INTERVAL) {
					lastPost = now;
					double rms = n > 0 ? Math.sqrt(sumSquares / (double) n) : 0;
					Float amplitude = rms < 1 ? null
							: Float.valueOf((float) (rms / 32768.0 * e() * 1700 / 960f));
					handler.obtainMessage(MSG_AMPLITUDE, amplitude).sendToTarget();
				}
				// Keeps to real time where read() does not block (e.g. without a microphone).
				long due = started + dataLength * 1000 / (SAMPLE_RATE * 2);
				if (due > now) {
					Thread.sleep(due - now);
				}
			}
		} catch (IOException | InterruptedException e) {
			// The file keeps what was written so far.
		} finally {
			try {
				writeHeader(out, dataLength);
			} catch (IOException e) {
				// Left with an empty-length header.
			}
			closeQuietly();
			recording = false;
		}
	}

	private void closeQuietly() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (RuntimeException e) {
				// Was not recording.
			}
			audioRecord.release();
			audioRecord = null;
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// Nothing more to write.
			}
			out = null;
		}
	}

	/** RIFF/WAVE header for 16-bit mono PCM at SAMPLE_RATE. */
	private static void writeHeader(RandomAccessFile file, long dataLength) throws IOException {
		int byteRate = SAMPLE_RATE * 2;
		file.seek(0);
		file.writeBytes("RIFF");
		file.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
		file.writeBytes("WAVE");
		file.writeBytes("fmt ");
		file.writeInt(Integer.reverseBytes(16));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		file.writeInt(Integer.reverseBytes(byteRate));
		file.writeShort(Short.reverseBytes((short) 2));
		file.writeShort(Short.reverseBytes((short) 16));
		file.writeBytes("data");
		file.writeInt(Integer.reverseBytes((int) dataLength));
		if (file.length() > 44 + dataLength) {
			file.setLength(44 + dataLength);
		}
		file.seek(44 + dataLength);
	}
}
