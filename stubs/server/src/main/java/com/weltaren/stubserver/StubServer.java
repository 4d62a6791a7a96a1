package com.weltaren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * A stand-in for the app's own server, which can't be had here. It listens on 127.0.0.1 over
 * HTTPS with a self-signed key made at start, and answers the app's calls (HTTPS POSTs of JSON
 * with basic auth, under api/) from stubs/server/data.json and from what earlier calls stored.
 * It also serves the files behind signed URLs, thumbnails and images, the web portal's PDF
 * download, share pages and a plain page for each portal link.
 *
 * Test-only: POST test-only/MarkPaid {"Username", "Kind", "Id"} sets a purchase paid (see
 * Api.markPaid); nothing else does. POST test-only/SetClock {"Hours"} sets the server's clock
 * off (Api.setClock). POST test-only/SetLicence {"InstallationID", "Licence"} deletes or revokes
 * an installation's licence (Api.setLicence).
 *
 * Start: StubServer.start(port) (0 picks a free port), or main with the port as argument (8443).
 */
public final class StubServer implements AutoCloseable {

    /** The basic-auth account that the app sends (ApiConstants.Username and Password). */
    static final String AUTH = "n21mobileapp:n21-stand-in-secret";
    private static SSLContext ssl;
    private static Certificate cert;

    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api;
    private final boolean log;

    private StubServer(int port, boolean log) throws Exception {
        this.log = log;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        api = new Api(new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8)), baseFor(server));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port, false);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443, true);
        System.out.println("Server stand-in listening at " + s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address, for ApiConstants.mainLiveURL (the "weltaren.server" setting). */
    public String baseUrl() {
        return baseFor(server);
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    private static String baseFor(HttpsServer s) {
        return "https://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange x) {
        int code = 500;
        String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String type = "application/json";
            byte[] out = null;
            if (path.equals("api/PublicIpAddress")) {
                out = new JSONObject().put("ip", x.getRemoteAddress().getAddress().getHostAddress()).toString().getBytes();
            } else if (path.startsWith("api/") || path.startsWith("test-only/")) {
                String auth = x.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.trim().equals("Basic " + Base64.getEncoder().encodeToString(AUTH.getBytes()))) {
                    code = 401;
                } else {
                    String s = new String(body, StandardCharsets.UTF_8).trim();
                    JSONObject in = s.isEmpty() ? new JSONObject() : new JSONObject(s);
                    JSONObject r = path.equals("test-only/MarkPaid") ? api.markPaid(in)
                            : path.equals("test-only/SetClock") ? api.setClock(in)
                            : path.equals("test-only/SetLicence") ? api.setLicence(in)
                            : path.startsWith("api/") ? api.call(path.substring(4), in) : null;
                    out = r == null ? null : r.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("files/")) {
                Object[] f = api.file(path.split("/")[1]);
                if (f != null) {
                    type = (String) f[0];
                    out = (byte[]) f[1];
                }
            } else if (path.equals("portal/MLPdfDownload")) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                Object[] f = api.pdfDownload(s.isEmpty() ? new JSONObject() : new JSONObject(s));
                if (f != null) {
                    type = "application/pdf";
                    x.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + f[0]);
                    out = (byte[]) f[1];
                }
            } else if (path.startsWith("thumbs/") || path.matches("portal/.*\\.(jpg|jpeg|png)")) {
                type = "image/png";
                out = SampleFiles.png(path, 64, 36);
            } else if (path.startsWith("share/") || path.startsWith("portal/")) {
                type = "text/html; charset=utf-8";
                String page = path.startsWith("share/") ? api.sharePage(path.substring(6))
                        : "<html><body><h1>Web portal stand-in</h1><p>" + path.substring(7).replace("<", "&lt;") + " "
                        + String.valueOf(x.getRequestURI().getQuery()).replace("<", "&lt;") + "</p></body></html>";
                out = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
            }
            if (out != null) {
                code = 200;
                x.getResponseHeaders().set("Content-Type", type);
                x.sendResponseHeaders(200, out.length);
                x.getResponseBody().write(out);
            } else {
                code = code == 401 ? 401 : 404;
                x.sendResponseHeaders(code, -1);
            }
        } catch (Exception e) {
            if (log) {
                e.printStackTrace();
            }
            try {
                x.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the reply was already under way
            }
        } finally {
            x.close();
        }
        if (log) {
            System.out.println(x.getRequestMethod() + " /" + path + " -> " + code);
        }
    }

    /** A self-signed key for 127.0.0.1 and localhost, made once per run with the JDK's keytool. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (ssl == null) {
            Path dir = Files.createTempDirectory("stubserver");
            File ks = dir.resolve("key.p12").toFile();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "stubpass", "-keypass", "stubpass")
                    .redirectErrorStream(true).start();
            String msg = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + msg);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, "stubpass".toCharArray());
            }
            cert = store.getCertificate("stub");
            ks.delete();
            dir.toFile().delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "stubpass".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        return ssl;
    }

    /**
     * For clients that check certificates (the app's calls, downloads, images and the PDF): a context
     * that trusts this server's certificate alone.
     */
    public static synchronized SSLContext clientSslContext() throws Exception {
        sslContext();
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("stub", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        return c;
    }

    /**
     * The data file: the "stubserver.data" setting, else stubs/server/data.json found from the
     * working folder or from this class's folder upwards.
     */
    private static Path dataFile() {
        String set = System.getProperty("stubserver.data");
        if (set != null) {
            return Paths.get(set);
        }
        Path classes = null;
        try {
            classes = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            // no class folder to look from
        }
        for (Path start : new Path[]{Paths.get("").toAbsolutePath(), classes}) {
            for (Path d = start; d != null; d = d.getParent()) {
                for (Path p : new Path[]{d.resolve("data.json"), d.resolve("stubs/server/data.json")}) {
                    if (Files.isRegularFile(p) && Files.isRegularFile(p.resolveSibling("pom.xml"))) {
                        return p;
                    }
                }
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubserver.data=<path>");
    }
}
