package stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/**
 * A plain stand-in for the Wi-Fi camera, which is a device and is not rebuilt here.
 * Run: java stubs/Camera.java PORT [battery-empty]. It listens on 127.0.0.1 and, to each client,
 * sends a JPEG frame that it makes about ten times a second; it answers the LED command with the
 * mode it was given, and, started with battery-empty, reports an empty battery once a client
 * connects. Messages are those of com.pribedex.shengjing.moudle.Wifi: a type byte ('F' frame,
 * 'L' LED, 'B' battery empty), the payload's length as an int, then the payload.
 * Frame n is filled with red (n * 8) % 256 and shows its number.
 */
public class Camera implements Runnable, Closeable {
	private final ServerSocket server;
	private final boolean batteryEmpty;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();

	public Camera(int port, boolean batteryEmpty) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.batteryEmpty = batteryEmpty;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = server.accept();
				clients.add(client);
				new Thread(() -> serve(client)).start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		try {
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			DataInputStream in = new DataInputStream(client.getInputStream());
			if (batteryEmpty) {
				send(out, 'B', new byte[0]);
			}
			Thread commands = new Thread(() -> {
				try {
					while (true) {
						int type = in.readByte();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						if (type == 'L') {
							send(out, 'L', data);
						}
					}
				} catch (IOException e) {
					// client gone
				}
			});
			commands.start();
			for (int n = 0; commands.isAlive(); n++) {
				send(out, 'F', frame(n));
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// client gone
		}
	}

	private static void send(DataOutputStream out, int type, byte[] data) throws IOException {
		synchronized (out) {
			out.writeByte(type);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		}
	}

	static byte[] frame(int n) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color((n * 8) % 256, 80, 160));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		g.drawString(String.valueOf(n), 120, 140);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Socket client : clients) {
			client.close();
		}
	}

	public static void main(String[] args) throws IOException {
		new Camera(Integer.parseInt(args[0]), args.length > 1 && args[1].equals("battery-empty")).run();
	}
}
