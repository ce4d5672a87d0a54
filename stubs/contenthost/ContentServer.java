// Replacement for the remote hosts the app's feeds and podcast episodes come from (no run may
// reach a real one): a small HTTP server on localhost:8089 that serves the sample files kept
// beside it in stubs/contenthost/files, with the content type their names give. Episodes
// (files under /podcast/) come at 8 KiB a second, about as fast as they play, as over a slow
// network, so a download takes a few seconds. /podcast/live is a live stream: the first
// episode's sound over and over at its own pace, with ICY headers and the song title in ICY
// metadata for a client that asks for them; /7.html is its SHOUTcast status page. On the next
// port a second station serves the same stream with a status page that gives no song title
// (files/untitled/). Tests and the start command run it.
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class ContentServer implements HttpHandler {
    public static final int PORT = 8089;
    private static final File ROOT = new File("stubs/contenthost/files");

    private final File root;

    private ContentServer(File root) {
        this.root = root;
    }

    /** Starts the servers unless they are already listening on their ports. */
    public static synchronized void start() throws IOException {
        serve(PORT, ROOT);
        serve(PORT + 1, new File(ROOT, "untitled"));
    }

    private static void serve(int port, File root) throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", new ContentServer(root));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            // already running
        }
    }

    /** 48 bytes, so the title fills its metadata block. */
    private static final String LIVE_TITLE = "StreamTitle='Live: the morning show with news.';";
    private static final int META_INTERVAL = 8192;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        try {
            if (exchange.getRequestURI().getPath().equals("/podcast/live")) {
                live(exchange);
                return;
            }
            if (!file.isFile()) {
                byte[] body = "Not found".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, file.length());
            OutputStream out = exchange.getResponseBody();
            if (exchange.getRequestURI().getPath().startsWith("/podcast/"))
                copySlowly(file, out);
            else
                Files.copy(file.toPath(), out);
        } finally {
            exchange.close();
        }
    }

    /** Streams until the client goes away, a second of sound a second. */
    private static void live(HttpExchange exchange) throws IOException {
        byte[] wav = Files.readAllBytes(new File(ROOT, "podcast/episode1.wav").toPath());
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/x-wav");
        // Length 0 makes the JDK server send an HTTP 200 status line and a chunked body, whereas
        // an ICY server opens with its ICY status line and sends raw bytes without chunking.
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        int sinceMeta = 44;
        try {
            // A client that asks for metadata gets the ICY headers at the start of the body, as
            // SHOUTcast servers answering in their own protocol send them.
            if (metadata)
                out.write(("ICY 200 OK\r\nicy-name: Sample Radio\r\nicy-metaint: " + META_INTERVAL + "\r\n\r\n")
                        .getBytes("UTF-8"));
            // The header's sizes say "as long as it lasts"; then the samples, again and again.
            byte[] header = java.util.Arrays.copyOf(wav, 44);
            for (int i : new int[] { 4, 40 })
                header[i] = header[i + 1] = header[i + 2] = header[i + 3] = (byte) 0xff;
            out.write(header);
            // Ends after ten minutes, whereas a live station runs until the listener disconnects.
            for (long end = System.currentTimeMillis() + 600000; System.currentTimeMillis() < end;) {
                for (int i = 44; i < wav.length; i += 800) {
                    int count = Math.min(800, wav.length - i);
                    if (metadata && sinceMeta + count >= META_INTERVAL) {
                        int before = META_INTERVAL - sinceMeta;
                        out.write(wav, i, before);
                        byte[] text = LIVE_TITLE.getBytes("UTF-8");
                        int blocks = (text.length + 15) / 16;
                        out.write(blocks);
                        out.write(java.util.Arrays.copyOf(text, blocks * 16));
                        out.write(wav, i + before, count - before);
                        sinceMeta = count - before;
                    } else {
                        out.write(wav, i, count);
                        sinceMeta += count;
                    }
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client has gone
        }
    }

    private static void copySlowly(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int count;
            while ((count = in.read(chunk)) != -1) {
                out.write(chunk, 0, count);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".rss"))
            return "application/rss+xml";
        if (name.endsWith(".atom"))
            return "application/atom+xml";
        if (name.endsWith(".xml"))
            return "text/xml";
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".wav"))
            return "audio/x-wav";
        if (name.endsWith(".html"))
            return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
