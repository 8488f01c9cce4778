// Stand-in: the product's API and resource servers, as one small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver). It answers from the data files under stubs/server/:
//   GET /files/PATH   the file stubs/server/files/PATH; honours "Range: bytes=N-" (206) and an optional
//                     ?rate=BYTES_PER_SECOND that slows the body down (to watch progress, pause, resume).
//   POST /PATH        an API endpoint answered from stubs/server/api/PATH.json. That file is either the
//                     reply itself, or {"by": FIELD, "answers": {VALUE: reply, ..., "*": reply}}: the
//                     reply is picked by the request's form field FIELD ("*" when no answer matches);
//                     a reply may itself be such a {"by": ...} choice.
//                     A path with no data file answers 404.
// Each request is kept, as "PATH field=value&...", for requests().
package com.jalnoren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final Pattern RATE = Pattern.compile("(?:^|&)rate=(\\d+)");

    private final File root;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** @param root the data folder, stubs/server */
    public ApiServer(File root) {
        this.root = root;
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the base URL, http://127.0.0.1:PORT */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/", this::file);
        server.createContext("/", this::api);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests so far, oldest first, each as "PATH field=value&..." */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
        File file = new File(new File(root, "api"), path + ".json");
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"status\":\"404\"}");
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, String> fields = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Object reply = data;
            while (reply instanceof JSONObject && ((JSONObject) reply).has("by")) {
                JSONObject answers = ((JSONObject) reply).getJSONObject("answers");
                String value = fields.get(((JSONObject) reply).getString("by"));
                reply = value != null && answers.has(value) ? answers.get(value) : answers.opt("*");
            }
            if (reply == null) {
                send(exchange, 404, "{\"status\":\"404\"}");
            } else {
                send(exchange, 200, reply.toString());
            }
        } catch (JSONException e) {
            send(exchange, 500, "bad data file " + file + ": " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(root, "files"), path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "no file " + path);
            return;
        }
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            start = Math.min(Long.parseLong(m.group(1)), file.length());
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
        }
        String query = exchange.getRequestURI().getQuery();
        Matcher rate = query == null ? null : RATE.matcher(query);
        long bytesPerSecond = rate != null && rate.find() ? Long.parseLong(rate.group(1)) : 0;
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, file.length() - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
                if (bytesPerSecond > 0) {
                    Thread.sleep(n * 1000L / bytesPerSecond);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away (a paused or cancelled download)
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
