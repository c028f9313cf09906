package com.lorvolin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static com.lorvolin.stubserver.Call.obj;

/**
 * Stand-in for the app's back-end, which cannot be reached here. It replaces the API gateway the
 * app names (http://apigateway.example:11999, RetrofitManager's base URL; the release host
 * gateway.example and the scanner information host apigateway.scanner.example share that port) and
 * the feedback host (https://feedback.example:10010). It listens on 127.0.0.1 on those ports;
 * runs and tests map the host names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
 *
 * Only the endpoints the app calls are served, working on data read from stubs/server (a
 * publisher, two books, a user, adverts, the app version) and on what the app sends, kept in
 * memory: verification codes (printed, as there is no SMS), logins and token sessions (HTTP 401
 * for an invalid token), devices, search and paging, likes, reads, scan-history links, feedback,
 * orders (which stay unpaid: only markPaid, called by tests, pays one), media with Range
 * support and AES-128 HLS. Success is resultCode "00000000" / resultMsg "SUCCESS"; business
 * failures are HTTP 200 with the error codes the app reacts to.
 *
 * start() starts it in-process once; main() starts it and blocks (the README's start command).
 */
public final class StubServer {
    public static final String HOST = "127.0.0.1";
    /** Port of the API gateway, the release host and the scanner information page. */
    public static final int HTTP_PORT = 11999;
    /** Port of the HTTPS feedback host. */
    public static final int FEEDBACK_PORT = 10010;
    /** The base of the media URLs the server hands out: the app's own base URL. */
    public static final String BASE_URL = "http://apigateway.example:" + HTTP_PORT;

    private static final String API = "/chain-server/api/link_code_system";
    private static final String GOODS = "/target-goods/app/v1";

    private static StubServer instance;

    private final Data data;
    private final Media media;
    private final Accounts accounts;
    private final Books books;
    private final Records records;
    private final Orders orders;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private ExecutorService executor;
    private HttpServer http;
    private HttpsServer https;

    private StubServer() throws Exception {
        data = new Data(dataDir());
        media = new Media(data, BASE_URL);
        accounts = new Accounts(data, media);
        books = new Books(data, media);
        records = new Records(data, media);
        orders = new Orders(data, media);
    }

    /** Starts the listeners once and returns the running server; later calls return the same one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                StubServer s = new StubServer();
                s.listen();
                instance = s;
            } catch (BindException e) {
                throw new IllegalStateException("stub server: port " + HTTP_PORT + " or " + FEEDBACK_PORT
                        + " is in use (is another stub server running in this machine or JVM?)", e);
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        return instance;
    }

    /** Stops the listeners and forgets all state; a later start() begins afresh from the data files. */
    public void stop() {
        synchronized (StubServer.class) {
            if (http != null) {
                http.stop(0);
            }
            if (https != null) {
                https.stop(0);
            }
            if (executor != null) {
                executor.shutdownNow();
            }
            if (instance == this) {
                instance = null;
            }
            stopped.countDown();
        }
    }

    /** The start command: starts the server and blocks until it is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("[stub-server] API gateway on http://" + HOST + ":" + HTTP_PORT
                + " (apigateway.example, gateway.example, apigateway.scanner.example)");
        System.out.println("[stub-server] feedback on " + (s.https != null ? "https://" + HOST + ":" + FEEDBACK_PORT
                + " (feedback.example)" : "- (no certificate could be made)"));
        System.out.println("[stub-server] data from " + s.data.dir.getAbsolutePath());
        s.stopped.await();
    }

    // ------------------------------------------------------------ for tests

    /** Marks an order paid, as a payment provider's notification would. Only tests call this. */
    public boolean markPaid(String orderId) {
        synchronized (data) {
            return orders.markPaid(orderId);
        }
    }

    /** The newest order opened for this unificationId, or null. */
    public String latestOrderId(String unificationId) {
        synchronized (data) {
            return orders.latestOrderId(unificationId);
        }
    }

    /** The unused verification code last issued to the phone for the type (login, find_password, ...). */
    public String issuedCode(String phone, String type) {
        synchronized (data) {
            return accounts.issuedCode(phone, type);
        }
    }

    /** The usage events received so far (POST /data-collection/v1/handle), oldest first. */
    public List<Map<String, String>> events() {
        synchronized (data) {
            return new ArrayList<Map<String, String>>(data.events);
        }
    }

    /** The device reports of first starts received so far, oldest first. */
    public List<Map<String, String>> terminals() {
        synchronized (data) {
            return new ArrayList<Map<String, String>>(data.terminals);
        }
    }

    // ------------------------------------------------------------ listeners

    private void listen() throws Exception {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 50);
        http.createContext("/", new Handler(false));
        http.setExecutor(executor);
        SSLContext tls = selfSignedContext();
        if (tls != null) {
            try {
                https = HttpsServer.create(new InetSocketAddress(HOST, FEEDBACK_PORT), 50);
            } catch (IOException e) {
                http.stop(0);
                throw e;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", new Handler(true));
            https.setExecutor(executor);
            https.start();
        } else {
            System.out.println("[stub-server] no certificate could be made: the feedback host is not served");
        }
        http.start();
    }

    /**
     * The JDK's TLS tables are made once a JVM, on the first engine, from the providers then in
     * place. Under Robolectric, Conscrypt is the first provider and its EC parameters can't make
     * them (every handshake would then fail), so the first engine is made with Conscrypt set aside.
     */
    private static void jdkTlsTables(SSLContext context) {
        java.security.Provider[] before = java.security.Security.getProviders();
        for (java.security.Provider p : before) {
            if (p.getClass().getName().startsWith("org.conscrypt.")) {
                java.security.Security.removeProvider(p.getName());
            }
        }
        try {
            context.createSSLEngine();
        } finally {
            for (int i = 0; i < before.length; i++) {
                if (java.security.Security.getProvider(before[i].getName()) == null) {
                    java.security.Security.insertProviderAt(before[i], i + 1);
                }
            }
        }
    }

    /** A TLS context with a self-signed certificate for feedback.example, made by the JDK's keytool. */
    private static SSLContext selfSignedContext() {
        File dir = null;
        try {
            dir = Files.createTempDirectory("stub-server-tls").toFile();
            File store = new File(dir, "feedback.p12");
            char[] password = Long.toHexString(new java.security.SecureRandom().nextLong()).toCharArray();
            String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
            if (!new File(keytool).isFile()) {
                keytool = "keytool";
            }
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "feedback", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=feedback.example",
                    "-ext", "SAN=dns:feedback.example,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(password),
                    "-keypass", new String(password)).redirectErrorStream(true).start();
            InputStream out = p.getInputStream();
            while (out.read() >= 0) {
                // the tool's output is not needed
            }
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !store.isFile()) {
                return null;
            }
            KeyStore keys;
            try {
                keys = KeyStore.getInstance("PKCS12", "SUN");
            } catch (Exception e) {
                keys = KeyStore.getInstance("PKCS12");
            }
            FileInputStream in = new FileInputStream(store);
            try {
                keys.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf;
            SSLContext context;
            try {
                kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                context = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (Exception e) {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                context = SSLContext.getInstance("TLS");
            }
            kmf.init(keys, password);
            context.init(kmf.getKeyManagers(), null, null);
            jdkTlsTables(context);
            return context;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
                dir.delete();
            }
        }
    }

    /** stubs/server: from -Dstubserver.dir, else found from the working directory or a parent of it. */
    private static File dataDir() {
        String configured = System.getProperty("stubserver.dir");
        if (configured != null) {
            return new File(configured).getAbsoluteFile();
        }
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (d != null) {
            File candidate = new File(d, "stubs" + File.separator + "server");
            if (new File(candidate, "books.json").isFile()) {
                return candidate;
            }
            d = d.getParentFile();
        }
        throw new IllegalStateException("stubs/server not found from " + System.getProperty("user.dir"));
    }

    private final class Handler implements HttpHandler {
        private final boolean feedbackHost;

        Handler(boolean feedbackHost) {
            this.feedbackHost = feedbackHost;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Call c = null;
            try {
                c = new Call(exchange);
                if (feedbackHost) {
                    if (c.match("POST", "/feedback/clientdata") != null) {
                        synchronized (data) {
                            records.feedback(c);
                        }
                    }
                } else if (c.segments.length > 1 && "files".equals(c.segments[0])) {
                    StringBuilder name = new StringBuilder();
                    for (int i = 1; i < c.segments.length; i++) {
                        name.append(i > 1 ? "/" : "").append(c.segments[i]);
                    }
                    media.serve(c, name.toString());
                } else {
                    synchronized (data) {
                        route(c);
                    }
                }
                if (!c.answered()) {
                    c.send(404, obj("resultCode", "404", "resultMsg", "no such endpoint: " + c.method + " " + c.path()));
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (c != null && !c.answered()) {
                    try {
                        c.send(500, obj("resultCode", "500", "resultMsg", "stub server error: " + t));
                    } catch (IOException ignored) {
                        // the client has gone
                    }
                }
            } finally {
                exchange.close();
            }
        }
    }

    /** The API gateway's endpoints; literal segments are tried before placeholders. */
    private void route(Call c) throws IOException {
        String[] m;
        // accounts
        if (c.match("POST", API + "/login/get_verification_code") != null) {
            accounts.getCode(c);
        } else if (c.match("POST", API + "/login/v2/login_with_verification_code") != null) {
            accounts.loginWithCode(c);
        } else if (c.match("POST", API + "/login/v2/login_with_account") != null) {
            accounts.loginWithAccount(c);
        } else if (c.match("POST", API + "/login/third_party") != null) {
            accounts.loginThirdParty(c);
        } else if (c.match("POST", API + "/login/v2/login_spm") != null) {
            accounts.loginSpm(c);
        } else if (c.match("POST", API + "/login/bind_user_phone_number") != null) {
            accounts.bindPhone(c);
        } else if (c.match("POST", API + "/login/set_user_password") != null) {
            accounts.setPassword(c);
        } else if (c.match("POST", API + "/login/change_user_name") != null) {
            accounts.changeUserName(c);
        } else if (c.match("GET", API + "/logout") != null) {
            accounts.logout(c);
        } else if (c.match("GET", API + "/login/v2/userdevice_list") != null) {
            accounts.deviceList(c);
        } else if (c.match("POST", API + "/login/v2/userdevice_delete") != null) {
            accounts.deviceDelete(c);
        } else if (c.match("GET", API + "/update") != null) {
            accounts.version(c);
        } else if (c.match("GET", "/pls/v1/check") != null) {
            accounts.check(c);
        } else if (c.match("POST", GOODS + "/image/upload") != null) {
            accounts.uploadHeadPhoto(c);
        // purchases
        } else if (c.match("POST", API + "/v2/pay") != null) {
            orders.pay(c);
        } else if ((m = c.match("GET", GOODS + "/derate-goods/*/*")) != null) {
            orders.derate(c, m[0], m[1]);
        } else if (c.match("GET", "/pos/v1/target/pay/check") != null) {
            orders.payCheck(c);
        } else if (c.match("GET", "/pos/v1/order/target") != null) {
            orders.paidOrders(c);
        // books
        } else if (c.match("GET", GOODS + "/goods") != null) {
            books.goodsList(c);
        } else if (c.match("GET", GOODS + "/publications") != null) {
            books.publishers(c);
        } else if (c.match("GET", GOODS + "/goods/find") != null) {
            books.find(c);
        } else if ((m = c.match("GET", GOODS + "/goods/history/*")) != null) {
            books.history(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/goods/link/*")) != null) {
            records.goodsLinks(c, m[0]);
        } else if ((m = c.match("DELETE", GOODS + "/goods/link/*")) != null) {
            records.deleteGoodsLinks(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/goods/*")) != null) {
            books.detail(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/source/link/*")) != null) {
            records.sourceLinks(c, m[0]);
        } else if ((m = c.match("DELETE", GOODS + "/source/link/*")) != null) {
            records.deleteSourceLinks(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/source/detail/*")) != null) {
            books.sourceDetail(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/source/info/*/*/*/*")) != null) {
            books.sourceInfo(c, m[0], m[1]);
        } else if ((m = c.match("GET", GOODS + "/source/*/*")) != null) {
            books.catalogue(c, m[0], m[1]);
        } else if ((m = c.match("GET", GOODS + "/catalog/*/*/*")) != null) {
            books.chapters(c, m[0], m[1]);
        } else if ((m = c.match("GET", GOODS + "/targets/chapter/*/*")) != null) {
            books.targetChapters(c, m[0], m[1]);
        } else if ((m = c.match("GET", GOODS + "/targets/*/*")) != null) {
            books.allTargets(c, m[0], m[1]);
        } else if ((m = c.match("GET", GOODS + "/targets-more/*/*/*")) != null) {
            books.moreTargets(c, m[0], m[1], m[2]);
        } else if ((m = c.match("GET", GOODS + "/isli/*")) != null) {
            books.isli(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/isli/*/*/*")) != null) {
            books.isli(c, m[0] + m[1] + m[2]);
        } else if ((m = c.match("GET", GOODS + "/resources-address/*/*/*/*")) != null) {
            books.addresses(c, m[0], m[1], m[3]);
        // likes, reads, resource details
        } else if (c.match("POST", GOODS + "/resource/like") != null) {
            records.like(c, true);
        } else if (c.match("POST", GOODS + "/resource/unlike") != null) {
            records.like(c, false);
        } else if (c.match("GET", GOODS + "/resource/haslike") != null) {
            records.hasLike(c);
        } else if (c.match("POST", GOODS + "/resource/read") != null) {
            records.read(c);
        } else if (c.match("GET", GOODS + "/resource/like/list") != null) {
            records.likeList(c);
        } else if (c.match("GET", GOODS + "/resource/mylike") != null) {
            records.myLikes(c);
        } else if ((m = c.match("GET", GOODS + "/resource/detail/*")) != null) {
            books.resourceDetail(c, m[0]);
        } else if ((m = c.match("GET", GOODS + "/resource/*/*")) != null) {
            books.resources(c, m[0], m[1]);
        // usage data and the scanner's information page
        } else if (c.match("POST", "/data-collection/v1/handle") != null) {
            records.collect(c);
        } else if (c.match("POST", "/openapi/dms/brand-service/v1/un-special-terminal") != null) {
            records.terminal(c);
        } else if (c.match("GET", "/islicode") != null) {
            books.infoPage(c);
        }
    }
}
