package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the event's feed server, which can't be had here: a static file server on
 * localhost over a folder of feed files (stubs/feeds by default), on the port that the feed URLs
 * in res/values/strings.xml name. The start and the tests use it; serve() points it at another
 * folder.
 */
public final class FeedServer {

	public static final int PORT = 8765;
	public static final File DEFAULT_ROOT = new File("stubs/feeds");

	// Kept in the system properties: Robolectric loads this class once per test sandbox, and all
	// of them share the one server of the JVM.
	private static final String ROOT = "feedserver.root";

	private FeedServer() {
	}

	public static synchronized void serve(File folder) throws IOException {
		System.setProperty(ROOT, folder.getAbsolutePath());
		if (System.getProperties().put("feedserver.started", Boolean.TRUE) != null)
			return;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> {
			File root = new File(System.getProperty(ROOT));
			File f = new File(root, exchange.getRequestURI().getPath());
			byte[] body = null;
			if (f.getCanonicalPath().startsWith(root.getCanonicalPath()) && f.isFile())
				body = Files.readAllBytes(f.toPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", contentType(f.getName()));
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml"))
			return "text/xml";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".html"))
			return "text/html";
		return "application/octet-stream";
	}

	public static void main(String[] args) throws IOException {
		serve(args.length > 0 ? new File(args[0]) : DEFAULT_ROOT);
		System.out.println("Serving " + System.getProperty(ROOT) + " on http://localhost:" + PORT + "/");
	}
}
