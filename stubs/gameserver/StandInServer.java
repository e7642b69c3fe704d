// Stand-in for the game's server: answers each request for path P from a data folder, with the
// file P/V when a request parameter value V names one, else the file P, else 404. Files hold plain
// JSON; replies are shifted by +15 as the protocol wants. The time path gets the current seconds.
// A plain socket server: the JDK's HttpServer refuses the header name the loaders send.
package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lib.core.net.ServerConfig;
import lib.core.util.codec.TextCipher;

public class StandInServer {
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket socket;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds a free loopback port, points the server setting at it and returns its base URL. */
    public String start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        socket = server;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket client = server.accept()) {
                        answer(client);
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "stand-in-server");
        thread.setDaemon(true);
        thread.start();
        String host = server.getInetAddress().getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        String baseUrl = "http://" + host + ":" + server.getLocalPort();
        System.setProperty(ServerConfig.SERVER_PROPERTY, baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** Each handled request as "METHOD /path?query", a POST body after a space. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void answer(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] bodyBytes = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(bodyBytes, read, length - read);
            if (n < 0) {
                throw new IOException("request body ended early");
            }
            read += n;
        }
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        String method = requestLine[0];
        String target = requestLine[1];
        requests.add("POST".equals(method) ? method + " " + target + " " + body : method + " " + target);

        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).substring(1);
        List<String> values = new ArrayList<>();
        addValues(values, q < 0 ? null : target.substring(q + 1));
        addValues(values, body);
        String reply = null;
        if (path.equals(ServerConfig.getTimePath())) {
            reply = "{\"ts\":" + System.currentTimeMillis() / 1000 + "}";
        } else {
            File file = null;
            for (String value : values) {
                File candidate = new File(new File(dataDir, path), value);
                if (inData(candidate)) {
                    file = candidate;
                    break;
                }
            }
            if (file == null && inData(new File(dataDir, path))) {
                file = new File(dataDir, path);
            }
            if (file != null) {
                reply = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        byte[] bytes = reply == null ? new byte[0]
                : TextCipher.decrypt(reply, 15).getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(((reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("request ended early");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A regular file inside the data folder. */
    private boolean inData(File file) throws IOException {
        return file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
    }

    /** The values of a form-encoded text, and the values inside any JSON-object value. */
    private static void addValues(List<String> values, String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String value = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8");
            values.add(value);
            if (value.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(value);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        values.add(json.optString(keys.next()));
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
