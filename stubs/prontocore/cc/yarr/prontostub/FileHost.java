package cc.yarr.prontostub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the shared-file storage of the server behind prontocore: keeps each uploaded file
 * and serves it back over HTTP from a loopback port, started on the first upload on a daemon
 * thread and kept for the life of the process.
 */
final class FileHost {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);
    private static ServerSocket socket;

    private FileHost() {
    }

    /**
     * Keeps the data and returns its address, http://127.0.0.1:port/storage/id/name, which ends
     * with the file's name and so with its extension.
     */
    static String put(String fileName, byte[] data) throws IOException {
        int port = start();
        String path = "/storage/" + nextId.getAndIncrement() + "/"
                + URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()).replace("+", "%20");
        files.put(path, data);
        return "http://127.0.0.1:" + port + path;
    }

    private static synchronized int start() throws IOException {
        if (socket == null) {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(FileHost::serve, "prontocore-storage");
            thread.setDaemon(true);
            thread.start();
        }
        return socket.getLocalPort();
    }

    private static void serve() {
        while (true) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        String line;
        do {
            line = in.readLine();
        } while (line != null && !line.isEmpty());
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        byte[] data = parts.length > 1 ? files.get(parts[1]) : null;
        boolean head = parts.length > 0 && parts[0].equals("HEAD");
        OutputStream out = client.getOutputStream();
        if (data == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
        } else {
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType(parts[1]) + "\r\nContent-Length: " + data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!head) {
                out.write(data);
            }
        }
        out.flush();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".bmp")) {
            return "image/bmp";
        }
        return "application/octet-stream";
    }
}
