/*
 * Stand-in for the cross-promotion server that GBTop calls at http://<domain>/, which can't be had
 * here. It listens on 127.0.0.1 port 80, since GBTop builds its URLs with no port; a hosts file
 * (surefire's -Djdk.net.hosts.file) points the domain at it. list.php answers the list file that
 * whoever starts it names; click.php, action.php and reaction.php answer 200 and keep each
 * request, path and query, in order for the caller to read.
 */
package topserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TopServer {
    private static final Set<String> REPORTS = Set.of("/click.php", "/action.php", "/reaction.php");
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public TopServer(Path list) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int status = 200;
            if (path.equals("/list.php")) {
                body = Files.readAllBytes(list);
            } else if (REPORTS.contains(path)) {
                synchronized (requests) {
                    requests.add(exchange.getRequestURI().toString());
                }
            } else {
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The click, action and reaction requests received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
