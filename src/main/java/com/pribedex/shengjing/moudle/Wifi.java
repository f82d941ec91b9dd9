/*
 * Talks to the camera over one TCP socket and stores its output under external storage.
 * startSendCMD starts a reader thread and a sender thread. The reader connects, shows each frame,
 * saves one as a photo on request, and appends frames to an open recording; the sender polls for
 * LED commands. Results reach the UI only as Handler messages through report. This object's
 * monitor guards handler, socket and record, which the link, timer and caller threads share. The
 * list constructor and startPlayVideo work without the link.
 */
package com.pribedex.shengjing.moudle;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * The link to the camera: its live frames on a surface, snapshots, recordings, the LED and the
 * camera's reports. It also lists the recordings and plays one back.
 *
 * On the link each message is a type byte, the length of its payload as an int, and the payload:
 * FRAME (a JPEG) and BATTERY come from the camera, LED (one byte, the mode) goes both ways.
 * A recording is its frames one after another, each as its length and its JPEG bytes.
 */
public class Wifi {
	/** The camera's own address; the properties camera.host and camera.port point it elsewhere. */
	private static final String CAMERA_HOST = "192.168.1.1";
	private static final int CAMERA_PORT = 8080;
	private static final int FRAME = 'F', LED = 'L', BATTERY = 'B';
	/**
	 * These codes go to the handler as msg.what through report; the public ones can be matched
	 * outside this class.
	 */
	private static final int Connect_Success = 0x01 << 1;
	private static final int Connect_Failed = 0x01 << 1 | 0x01;
	private static final int Set_Time = 0x01 << 2;
	/**
	 * Unlike the other codes, this one travels in arg1 with what left at 0, sent by the list
	 * constructor.
	 */
	private static final int UpdateList = 5;
	public static final int Led_Status = 16;
	public static final int Battery_Empty = 17;
	/** Frames are played back at the camera's rate, about ten a second. */
	private static final int FRAME_INTERVAL = 100;
	private String Tag = "Wifi";

	private SurfaceView surface = null;
	private Handler handler = null;
	private volatile Socket socket = null;
	/**
	 * True while the link or a playback runs; the loops in receive, sendCMD and play check it on
	 * every pass.
	 */
	private volatile boolean flag = false;
	private volatile boolean ledSendFlag = false;
	private volatile int ledStatus = 0;
	/**
	 * The reader clears it on the next frame, so one request saves exactly one photo.
	 */
	private volatile boolean photoFlag = false;
	/**
	 * The open recording, or null; the reader writes to it and callers replace or close it, always
	 * under this object's lock.
	 */
	private DataOutputStream record = null;
	private int seconds = 0;
	private TextView timeView = null;

	public static File getPhotoFolder() {
		return new File(Environment.getExternalStorageDirectory(), "ShiJing/Photo");
	}

	public static File getVideoFolder() {
		return new File(Environment.getExternalStorageDirectory(), "ShiJing/Video");
	}

	public Wifi(SurfaceView surface) {
		this.surface = surface;
	}

	/**
	 * Adds a VideoIndex for each recording to the list, then tells the handler (arg1 UpdateList).
	 */
	public Wifi(Handler handler, List<VideoIndex> list) {
		this.handler = handler;
		String[] names = getVideoFolder().list();
		if (names != null) {
			for (String name : names) {
				list.add(new VideoIndex(name));
			}
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = UpdateList;
		handler.sendMessage(msg);
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
		notifyAll();
	}

	/**
	 * The link runs while the flag is true; clearing it closes the socket, which ends its threads.
	 */
	public synchronized void setFlag(boolean flag) {
		this.flag = flag;
		// Also wakes report calls that are waiting for a handler, and they give up once the flag
		// is false.
		notifyAll();
		if (!flag && socket != null) {
			try {
				// Closing the socket makes the reader's blocked read throw, which ends its loop.
				socket.close();
			} catch (IOException e) {
				Log.e(Tag, "close", e);
			}
		}
	}

	public void stop() {
		setFlag(false);
		CaptureStop();
	}

	public void setLedSendFlag(boolean ledSendFlag) {
		this.ledSendFlag = ledSendFlag;
	}

	public void setLedStatus(int ledStatus) {
		this.ledStatus = ledStatus;
	}

	/** The next frame is saved as a photo. */
	public void setPhotoPath() {
		photoFlag = true;
	}

	public void setTime(TextView timeView) {
		this.timeView = timeView;
	}

	/** Shows the time recorded so far as mm:ss. */
	public void setTime() {
		if (timeView != null) {
			// For example, 75 seconds gives 01:15. Minutes are not capped at 59, so 6000 seconds
			// gives 100:00.
			timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		}
	}

	/**
	 * Starts the link's threads: one connects to the camera and reads its messages, the other
	 * sends the LED command once connected.
	 */
	public void startSendCMD() {
		flag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "Wifi-receive").start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendCMD();
			}
		}, "Wifi-send").start();
	}

	private void receive() {
		Socket s = new Socket();
		try {
			// The system properties are read at each connect, so they must be set before
			// startSendCMD; 3000 ms is the connect timeout.
			s.connect(new InetSocketAddress(System.getProperty("camera.host", CAMERA_HOST),
					Integer.getInteger("camera.port", CAMERA_PORT)), 3000);
			synchronized (this) {
				socket = s;
			}
		} catch (IOException e) {
			Log.e(Tag, "connect", e);
			report(Connect_Failed, 0);
			return;
		}
		report(Connect_Success, 0);
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (flag) {
				// A message is a type byte, an int length, then exactly that many bytes: 'L',
				// length 1, payload 2 gives report(Led_Status, 2). Unknown types are read in full
				// and dropped, which keeps the stream aligned.
				int type = in.readByte();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (type == FRAME) {
					surface.showFrame(data);
					if (photoFlag) {
						photoFlag = false;
						savePhoto(data);
					}
					// The lock keeps CaptureStop or startCaptureVideo from closing or swapping the
					// stream in the middle of a frame.
					synchronized (this) {
						if (record != null) {
							record.writeInt(data.length);
							record.write(data);
						}
					}
				} else if (type == LED) {
					report(Led_Status, data[0]);
				} else if (type == BATTERY) {
					report(Battery_Empty, 0);
				}
			}
		} catch (IOException e) {
			Log.e(Tag, "link ended", e);
		}
		setFlag(false);
	}

	private void sendCMD() {
		try {
			DataOutputStream out = null;
			while (flag) {
				if (ledSendFlag && socket != null) {
					if (out == null) {
						out = new DataOutputStream(socket.getOutputStream());
					}
					out.writeByte(LED);
					// The payload is one byte, so ledStatus 2 goes out as 'L', 0, 0, 0, 1, 2.
					out.writeInt(1);
					out.writeByte(ledStatus);
					out.flush();
					ledSendFlag = false;
				}
				Thread.sleep(50);
			}
		} catch (IOException e) {
			Log.e(Tag, "send", e);
		} catch (InterruptedException e) {
			Log.e(Tag, "send", e);
		}
	}

	/**
	 * Hands the message to the handler, waiting for one while the link runs without it.
	 */
	private void report(int what, int arg1) {
		Handler target;
		synchronized (this) {
			// With no handler and the link stopped, the message is dropped.
			while (handler == null && flag) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			target = handler;
		}
		if (target != null) {
			target.obtainMessage(what, arg1, 0).sendToTarget();
		}
	}

	private void savePhoto(byte[] jpeg) {
		try {
			OutputStream out = new FileOutputStream(nextFile(getPhotoFolder(), "photo", ".jpg"));
			out.write(jpeg);
			out.close();
		} catch (IOException e) {
			Log.e(Tag, "photo", e);
		}
	}

	/**
	 * A new file in the folder, numbered one above the highest number there.
	 */
	private static File nextFile(File folder, String prefix, String suffix) {
		folder.mkdirs();
		int max = 0;
		String[] names = folder.list();
		if (names != null) {
			for (String name : names) {
				max = Math.max(max, new VideoIndex(name).index);
			}
		}
		// An empty or missing folder leaves max at 0, so the first file gets number 1, such as
		// photo1.jpg.
		return new File(folder, prefix + (max + 1) + suffix);
	}

	/**
	 * Writes each frame received from now on to a new recording, and reports Set_Time each second.
	 */
	public synchronized void startCaptureVideo() {
		try {
			// The stream is buffered, so frames reach the file in chunks, and the last ones only
			// when CaptureStop closes it.
			record = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
					nextFile(getVideoFolder(), "video", ".mjpg"))));
		} catch (IOException e) {
			Log.e(Tag, "record", e);
			return;
		}
		seconds = 0;
		setTime();
		// The timer ends on its first tick after this recording is closed or replaced, so each
		// recording has at most one timer counting.
		final DataOutputStream current = record;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (Wifi.this) {
						if (record != current) {
							return;
						}
						seconds++;
					}
					report(Set_Time, 0);
				}
			}
		}, "Wifi-timer").start();
	}

	public synchronized void CaptureStop() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
				Log.e(Tag, "record", e);
			}
			// Setting it to null makes the reader stop writing and the timer end on its next tick.
			record = null;
		}
	}

	/**
	 * Shows the frames of the recording with this number on the surface, one after another at a
	 * steady rate, until its end or stop().
	 */
	public void startPlayVideo(final int index) {
		flag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = getVideoFolder().listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					// Plays the first file whose number matches; with no match the thread ends
					// without showing anything.
					if (new VideoIndex(files[i].getName()).index == index) {
						play(files[i]);
						return;
					}
				}
			}
		}, "Wifi-play").start();
	}

	private void play(File file) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				// available() > 0 stops at the end of the file; a file cut off mid-frame ends in
				// an EOFException instead.
				while (flag && in.available() > 0) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					surface.showFrame(data);
					// At a fixed 100 ms per frame, a recording of 50 frames plays in about 5
					// seconds.
					Thread.sleep(FRAME_INTERVAL);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(Tag, "play", e);
		} catch (InterruptedException e) {
			Log.e(Tag, "play", e);
		}
	}
}
