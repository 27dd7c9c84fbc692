// Stand-in for TMDB's web API, used for local runs and tests (this is not TMDB's code):
// sends java.net.URL connections for TMDB's two hosts to the local stand-in and refuses every other remote host.
package tmdb;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;
import java.util.Set;

public final class LocalRouting {

    /** System property set (to "true") once the URL stream handler factory is installed in this JVM. */
    public static final String INSTALLED = "tmdb.routing.installed";
    private static final Set<String> TMDB_HOSTS = Set.of("api.themoviedb.org", "image.tmdb.org");
    private static final Set<String> LOOPBACK = Set.of("127.0.0.1", "localhost", "[::1]", "::1");

    private LocalRouting() {}

    /** Starts the stand-in unless tmdb.address is already set, and routes TMDB's hosts to it (once per JVM). */
    public static synchronized void install() {
        if (System.getProperty(TmdbServer.ADDRESS) == null) TmdbServer.start();
        if (System.getProperty(INSTALLED) != null) return;
        try {
            // URLs made before the factory exists carry the JDK's own handlers; new URL(context, spec) reuses them later.
            Router router = new Router(new URL("http://127.0.0.1/"), new URL("https://127.0.0.1/"));
            try {
                URL.setURLStreamHandlerFactory(router);
            } catch (Error alreadySet) {
                // Another class loader's copy of this class may have won the race; anything else is a real problem.
                if (!routed()) throw new IllegalStateException("another URLStreamHandlerFactory is already installed", alreadySet);
            }
            System.setProperty(INSTALLED, "true");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True if a TMDB URL opens a connection to the loopback address (opening does not connect). */
    private static boolean routed() {
        try {
            return LOOPBACK.contains(new URL("https://api.themoviedb.org/3/").openConnection().getURL().getHost());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The JDK asks the factory once per protocol and caches the answer, so each handler returned here serves every
     * host of its protocol: TMDB hosts go to the stand-in, loopback hosts to the JDK's handler, others fail.
     */
    private static final class Router implements URLStreamHandlerFactory {
        private final Handler http, https;

        Router(URL jdkHttp, URL jdkHttps) {
            http = new Handler(jdkHttp, jdkHttp, 80);
            https = new Handler(jdkHttp, jdkHttps, 443);
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "http".equalsIgnoreCase(protocol) ? http : "https".equalsIgnoreCase(protocol) ? https : null;
        }
    }

    private static final class Handler extends URLStreamHandler {
        private final URL jdkHttp, jdkSame; // carry the JDK's handlers for http and for this handler's protocol
        private final int defaultPort;

        Handler(URL jdkHttp, URL jdkSame, int defaultPort) {
            this.jdkHttp = jdkHttp;
            this.jdkSame = jdkSame;
            this.defaultPort = defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            String host = u.getHost().toLowerCase(Locale.ROOT);
            if (TMDB_HOSTS.contains(host)) {
                String address = System.getProperty(TmdbServer.ADDRESS);
                if (address == null) throw new IOException("no TMDB stand-in: " + TmdbServer.ADDRESS + " is not set");
                return jdkUrl(jdkHttp, "http://" + address + u.getFile()).openConnection(Proxy.NO_PROXY);
            }
            if (LOOPBACK.contains(host)) {
                URL target = jdkUrl(jdkSame, u.toExternalForm());
                return proxy == null ? target.openConnection() : target.openConnection(proxy);
            }
            throw new IOException("no network: " + u.getHost());
        }

        /** Parses spec against a context URL of the same protocol, so the new URL gets the JDK's handler, not this one. */
        private static URL jdkUrl(URL context, String spec) throws MalformedURLException {
            return new URL(context, spec);
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        @Override
        protected synchronized InetAddress getHostAddress(URL u) {
            return null; // URL.equals and hashCode compare host names, without DNS look-ups
        }
    }
}
