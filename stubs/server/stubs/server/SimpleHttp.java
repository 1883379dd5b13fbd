// Stand-in plumbing for the app's API server and its object store: a minimal HTTP/1.1 server on the loopback
// interface. The JDK's com.sun.net.httpserver refuses request lines whose query holds characters such as
// [ ] { } | (it parses them with java.net.URI), and the app sends JSON unencoded in its query strings, so the
// request line is read as raw text here. One request per connection (the reply says Connection: close).
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An acceptor daemon thread hands each accepted loopback connection to a pooled daemon thread
 * running serve. It reads the request line and headers, sends 100 Continue when asked, and reads
 * the body by Content-Length or chunked coding. It then passes the Request to the Handler, whose
 * exceptions become a 500 reply carrying the exception text, and writes the Response before
 * closing the socket. stop clears the running flag before closing the socket, so the accept
 * failure this causes ends the loop quietly.
 */
class SimpleHttp {

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    static class Request {
        String method;
        /** Path as sent, still percent-encoded. */
        String rawPath;
        /** Query as sent (null when there is none), still percent-encoded. */
        String rawQuery;
        /** Header names in lower case. */
        Map<String, String> headers = new TreeMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        /** Query parameters in the order sent, percent-decoded as UTF-8 ('+' stays '+'). */
        List<String[]> params() {
            List<String[]> list = new ArrayList<>();
            if (rawQuery == null || rawQuery.isEmpty()) {
                return list;
            }
            for (String part : rawQuery.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String name = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                list.add(new String[]{decode(name), decode(value)});
            }
            return list;
        }

        String param(String name) {
            for (String[] p : params()) {
                if (p[0].equals(name)) {
                    return p[1];
                }
            }
            return null;
        }
    }

    static class Response {
        int status;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        /** For HEAD: the Content-Length to report although no body is sent. */
        long headLength = -1;

        Response(int status) {
            this.status = status;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        Response body(byte[] data, String contentType) {
            body = data;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
            return this;
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Handler handler;
    private volatile boolean running = true;

    SimpleHttp(int port, Handler handler, final String name) throws IOException {
        this.handler = handler;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, name + "-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                write(out, "GET", new Response(400));
                return;
            }
            Request request = new Request();
            request.method = parts[0].toUpperCase(Locale.US);
            String target = parts[1];
            int q = target.indexOf('?');
            request.rawPath = q < 0 ? target : target.substring(0, q);
            request.rawQuery = q < 0 ? null : target.substring(q + 1);
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            request.body = readBody(in, request);
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                response = new Response(500).body(String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            write(out, request.method, response);
        } catch (IOException ignored) {
        }
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        String length = request.header("Content-Length");
        if (length != null) {
            int n = Integer.parseInt(length.trim());
            byte[] data = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(data, off, n - off);
                if (r < 0) {
                    throw new IOException("body cut short");
                }
                off += r;
            }
            return data;
        }
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                for (int i = 0; i < n; i++) {
                    int b = in.read();
                    if (b < 0) {
                        throw new IOException("chunk cut short");
                    }
                    body.write(b);
                }
                readLine(in);
            }
            return body.toByteArray();
        }
        return new byte[0];
    }

    private static void write(OutputStream out, String method, Response response) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        if (!response.headers.containsKey("Date")) {
            head.append("Date: ").append(rfc822(new Date())).append("\r\n");
        }
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        boolean head204 = "HEAD".equals(method) || response.status == 204 || response.status == 304;
        if ("HEAD".equals(method)) {
            if (response.headLength >= 0) {
                head.append("Content-Length: ").append(response.headLength).append("\r\n");
            }
        } else if (response.status != 204 && response.status != 304) {
            head.append("Content-Length: ").append(response.body.length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!head204) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    /** Percent-decodes as UTF-8; '+' is kept, since the app's values are sent without encoding. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    static String rfc822(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
