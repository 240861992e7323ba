/*
 * Stand-in for the ear-cleaning camera device, which is not here. It answers the app's UDP
 * commands on port 7090 from its own state (battery, charging, type, versions and tilt set by its
 * options; light level taken from the commands it receives, motor commands recorded), and serves its
 * camera as a motion-JPEG stream over HTTP on port 8080: frames of an image file (or a plain
 * generated picture), their brightness following the light level, each frame numbered.
 *
 * Run alone: java stubs/device/earpick/stubs/DeviceStandIn.java [--host 127.0.0.1] [--battery 0..10]
 *   [--charging 0|1] [--type C1] [--hardware 1.2] [--software 3.4] [--tilt degrees] [--image file]
 */
package earpick.stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class DeviceStandIn {
    public static final int UDP_PORT = 7090;
    public static final int CAMERA_PORT = 8080;
    public static final byte MOTOR_CCW = 1, MOTOR_CW = 2;

    public volatile int battery = 8;
    public volatile boolean charging = false;
    public volatile String type = "C1";
    public volatile int[] hardware = {1, 2};
    public volatile int[] software = {3, 4};
    /** The device's tilt out of the horizontal plane, in degrees, that its G-sensor reports. */
    public volatile double tilt = 0;
    /** Level 0..4, as the last light command set it. */
    public volatile int light = 0;
    /** Every motor direction commanded, in order. */
    public final List<Byte> motorCommands = new ArrayList<>();
    public volatile BufferedImage picture = defaultPicture();

    private final String host;
    private volatile boolean running;
    private DatagramSocket udp;
    private ServerSocket camera;
    private int frameNumber;

    public DeviceStandIn(String host) {
        this.host = host;
    }

    /**
     * Top half red, bottom half blue, so a turned frame shows which way it turned.
     */
    private static BufferedImage defaultPicture() {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(220, 30, 30));
        g.fillRect(0, 0, 240, 120);
        g.setColor(new Color(30, 30, 220));
        g.fillRect(0, 120, 240, 120);
        g.dispose();
        return image;
    }

    public void start() throws IOException {
        running = true;
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), UDP_PORT));
        camera = new ServerSocket();
        camera.setReuseAddress(true);
        camera.bind(new InetSocketAddress(InetAddress.getByName(host), CAMERA_PORT));
        daemon(this::serveCommands, "device-udp");
        daemon(this::serveCamera, "device-camera");
    }

    /** The device goes away: no more replies, no more frames. */
    public void stop() {
        running = false;
        if (udp != null) udp.close();
        try {
            if (camera != null) camera.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serveCommands() {
        byte[] buffer = new byte[64];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] reply = answer(buffer, packet.getLength());
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (running) System.err.println("device-udp: " + e);
            }
        }
    }

    /**
     * A command is FC 01 n code [args] checksum FE. The reply is FC 01 n code 00 followed by its
     * fields from byte 5, then FE; null for what is no command.
     */
    byte[] answer(byte[] cmd, int length) {
        if (length < 6 || (cmd[0] & 0xff) != 0xfc || (cmd[length - 1] & 0xff) != 0xfe) {
            return null;
        }
        int code = cmd[3] & 0xff;
        byte[] fields;
        switch (code) {
            case 0x01: fields = new byte[]{1}; break;
            case 0x02: fields = new byte[]{(byte) hardware[0], (byte) hardware[1], (byte) software[0], (byte) software[1]}; break;
            case 0x03: fields = type.getBytes(StandardCharsets.US_ASCII); break;
            case 0x04: fields = new byte[]{(byte) battery}; break;
            case 0x05: fields = new byte[]{(byte) (charging ? 1 : 0)}; break;
            case 0x06: fields = socChipId(); break;
            case 0x08: fields = gSensor(); break;
            case 0x20:
                synchronized (motorCommands) {
                    motorCommands.add(cmd[4]);
                }
                fields = new byte[]{cmd[4]};
                break;
            case 0x21: light = Math.max(0, Math.min(4, cmd[4])); fields = new byte[]{(byte) light}; break;
            default: return null;
        }
        byte[] reply = new byte[fields.length + 6];
        reply[0] = (byte) 0xfc;
        reply[1] = 0x01;
        reply[2] = (byte) fields.length;
        reply[3] = (byte) code;
        System.arraycopy(fields, 0, reply, 5, fields.length);
        reply[reply.length - 1] = (byte) 0xfe;
        return reply;
    }

    /** Six bytes of MAC address, then eight of chip id, made from the type and versions. */
    private byte[] socChipId() {
        byte[] id = new byte[14];
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) (typeBytes[i % typeBytes.length] + i * 7 + hardware[0] + software[1]);
        }
        return id;
    }

    /**
     * Acceleration in g, tilted out of the x-y plane by tilt degrees, as three little-endian
     * 16-bit values of 1/1024 g shifted left by 4.
     */
    private byte[] gSensor() {
        double radians = Math.toRadians(tilt);
        double[] g = {Math.cos(radians), 0, Math.sin(radians)};
        byte[] out = new byte[6];
        for (int i = 0; i < 3; i++) {
            int raw = (int) Math.round(g[i] * 1024) << 4;
            out[2 * i] = (byte) raw;
            out[2 * i + 1] = (byte) (raw >> 8);
        }
        return out;
    }

    private void serveCamera() {
        while (running) {
            try {
                Socket client = camera.accept();
                daemon(() -> stream(client), "device-camera-client");
            } catch (IOException e) {
                if (running) System.err.println("device-camera: " + e);
            }
        }
    }

    private void stream(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            // The request's headers end with an empty line.
            int last = 0;
            while (last != 0x0d0a0d0a) {
                int b = in.read();
                if (b == -1) return;
                last = (last << 8) | b;
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            while (running) {
                byte[] jpeg = frame();
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(66);
            }
        } catch (IOException | InterruptedException e) {
            // The app closed the stream.
        }
    }

    /** The picture at the light's brightness (a fifth at level 0, full at 4), numbered. */
    byte[] frame() throws IOException {
        BufferedImage source = picture;
        int width = source.getWidth(), height = source.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        float brightness = (1 + light) / 5f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = source.getRGB(x, y);
                int r = (int) (((rgb >> 16) & 0xff) * brightness);
                int g = (int) (((rgb >> 8) & 0xff) * brightness);
                int b = (int) ((rgb & 0xff) * brightness);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 16)));
        // Inside the round crop, whatever the turn.
        g.drawString("#" + (++frameNumber), width * 2 / 5, height * 3 / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--host")) host = args[i + 1];
        }
        DeviceStandIn device = new DeviceStandIn(host);
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--battery": device.battery = Integer.parseInt(value); break;
                case "--charging": device.charging = value.equals("1"); break;
                case "--type": device.type = value; break;
                case "--hardware": device.hardware = version(value); break;
                case "--software": device.software = version(value); break;
                case "--tilt": device.tilt = Double.parseDouble(value); break;
                case "--image": device.picture = ImageIO.read(new File(value)); break;
                case "--host": break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        device.start();
        System.out.println("device stand-in on " + host + ": UDP " + UDP_PORT + ", camera http://" + host + ":" + CAMERA_PORT + "/");
        Thread.currentThread().join();
    }

    private static int[] version(String value) {
        String[] parts = value.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
    }
}
