/*
 * Stand-in for the servers the app talks to (update, media, rankings, certinfo, reports, sign-in):
 * one small HTTP and HTTPS server on 127.0.0.1 ports 80 and 443. The app's hosts are pointed here
 * by stubs/hosts (-Djdk.net.hosts.file), and the server listens on the address given there for
 * update.example; HTTPS uses the key the build makes (target/stub-tls.jks).
 * Each area registers its routes in its own *Routes class, called from install().
 */
package com.obmedor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer
{
    /** A handled request, kept so that tests can see what reached the server. */
    public static final class Request
    {
        public final String method, host, path, query;
        public final byte[] body;

        Request(String method, String host, String path, String query, byte[] body)
        {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText()
        {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query and form parameters, URL-decoded. */
        public Map<String, String> params()
        {
            Map<String, String> map = new HashMap<String, String>();
            String all = (query == null ? "" : query) + "&"
                    + (method.equals("POST") && !bodyText().isEmpty() && bodyText().indexOf('=') > 0 ? bodyText() : "");
            for (String pair : all.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return map;
        }
    }

    public interface Route
    {
        void handle(Request request, HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Route> routes = new HashMap<String, Route>();
    public static final List<Request> requests = new ArrayList<Request>();
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer()
    {
    }

    /** Starts both servers; later calls do nothing while this copy's servers hold the ports. */
    public static synchronized void start() throws Exception
    {
        // Each Robolectric sandbox loads this class anew: the copy whose tests run now takes the
        // ports over from a server that another sandbox's copy started.
        Object running = System.getProperties().get(StubServer.class.getName());
        if (http != null && running instanceof HttpServer[] && ((HttpServer[]) running)[0] == http)
        {
            return;
        }
        if (running != null)
        {
            for (HttpServer server : (HttpServer[]) running)
            {
                server.stop(0);
            }
        }
        if (routes.isEmpty())
        {
            install();
        }
        HttpHandler dispatcher = StubServer::dispatch;
        InetAddress address = InetAddress.getByName("update.example");
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", dispatcher);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", dispatcher);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.getProperties().put(StubServer.class.getName(), new HttpServer[] { http, https });
    }

    public static synchronized void stop()
    {
        if (http != null)
        {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
            System.getProperties().remove(StubServer.class.getName());
            routes.clear();
        }
    }

    private static void install() throws Exception
    {
        // main screen, update, start-up reports
        MainRoutes.install();
        // video source list, videos, VideoBench.zip
        MediaRoutes.install();
        // ranking list
        RankingRoutes.install();
        // usage counters, Twitter and Weibo
        ShareRoutes.install();
    }

    /** Routes requests for host whose path starts with pathPrefix; the longest prefix wins. */
    public static void route(String host, String pathPrefix, Route route)
    {
        routes.put(host + pathPrefix, route);
    }

    private static void dispatch(HttpExchange exchange) throws IOException
    {
        try
        {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), host, path,
                    exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            synchronized (requests)
            {
                requests.add(request);
            }
            String key = host + path;
            Route best = null;
            int bestLength = -1;
            for (Map.Entry<String, Route> entry : routes.entrySet())
            {
                if (key.startsWith(entry.getKey()) && entry.getKey().length() > bestLength)
                {
                    best = entry.getValue();
                    bestLength = entry.getKey().length();
                }
            }
            if (best == null)
            {
                reply(exchange, 404, "text/plain", "no route for " + key);
            } else
            {
                best.handle(request, exchange);
            }
        } finally
        {
            exchange.close();
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static SSLContext tlsContext() throws Exception
    {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
