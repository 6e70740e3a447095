/*
 * Stand-in for the app's backend server, which cannot be had here. Not the real server: a small
 * working replacement, plain Java (com.sun.net.httpserver), no Android classes, its state in memory.
 * It also stands in for the camera phones ("eyes") that talk to that server (a plain stand-in: public
 * methods add eyes and events, and an eye acts on the commands sent to it), for the licence server
 * behind /AddSubscriber (it always refuses), for the update host that serves remote.ver/eye.ver, and
 * for the network-probe hosts (body "OK"). Pushes to the app go to a PushListener (Firebase stand-in).
 * Run by itself: java -cp target/classes backend.StandInBackend 8180 [-http 80] [-https 443]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInBackend implements HttpHandler {

    /** Receives what the server pushes to an app; pushToken is the gcm_id the app registered. */
    public interface PushListener {
        void onPush(String pushToken, Map<String, String> data);
    }

    /** Host names the app's code names; a hosts file maps them to this machine. */
    public static final String[] HOSTS = {"nettest.host.example", "nettest2.host.example",
            "probe.pages.example", "static.updates.example"};
    private static final String STORE_PASS = "standin";
    private static KeyStore keyStore;

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String errCode) {
            super(errCode);
            this.status = status;
        }
    }

    static class Device { String id, hid, model, os; }

    static class App {
        String id, hid, deviceId, gcmId, version, pendingEcho;
        boolean isEye, isRemote, testApp, gcmOk;
        long lastAlive;
    }

    static class Account {
        String email, password;
        boolean confirmed;
        long authNeededTill;
        final List<String> mails = new ArrayList<>();
    }

    static class Session { String token, appId; Account account; long expires; }

    static class Eye {
        String id, name, state = "disarmed", stateExtras;
        Account owner;
        boolean online = true, remoteEnabled = true, sendEvents = true;
        long timestamp;
    }

    static class Event {
        int num;
        String id;
        Eye eye;
        long timestamp;
        boolean watched;
        final List<String> images = new ArrayList<>();
    }

    static class Command {
        String id, remoteAppId, command;
        Eye eye;
        boolean deleted;
        int delivered;
        final List<Map<String, Object>> steps = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devicesByHid = new HashMap<>();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Eye> eyes = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Map<String, Long> bounced = new LinkedHashMap<>();
    private final List<String[]> storeItems = new ArrayList<>();
    private List<String> skus = new ArrayList<>(Arrays.asList("SalientEye.remote.monthly", "SalientEye.remote.yearly"));
    private final Map<String, List<String>> promoSkus = new HashMap<>();
    private int nextId = 1;
    private long timeOffset;
    private int versionCode = 1;
    private String versionName = "1.0";
    private boolean captivePortal;
    private PushListener pushListener;
    private final ExecutorService pushThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-push");
        t.setDaemon(true);
        return t;
    });
    private final List<HttpServer> servers = new ArrayList<>();
    private String baseUrl;

    public StandInBackend() {
        addStoreItem("Phone stand", "$9.99");
        addStoreItem("Clip-on wide lens", "$14.99");
        addPromoCode("PROMO", "SalientEye.remote.yearly.promo");
    }

    // ------------------------------------------------------------------ start and stop

    /** Starts the main HTTP port (0 = any free port) and returns this. */
    public StandInBackend start(int port) throws IOException {
        HttpServer server = listen(HttpServer.create(new InetSocketAddress(port), 0));
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        return this;
    }

    /** Serves the same calls on another plain HTTP port, e.g. 80 for the probe hosts and pictures. */
    public int listenAlso(int port) throws IOException {
        return listen(HttpServer.create(new InetSocketAddress(port), 0)).getAddress().getPort();
    }

    /** Serves the same calls over HTTPS (e.g. port 443) with a self-signed certificate made at run time. */
    public int startHttps(int port) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        return listen(server).getAddress().getPort();
    }

    private HttpServer listen(HttpServer server) {
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
        return server;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
            ((ExecutorService) s.getExecutor()).shutdownNow();
        }
        servers.clear();
    }

    /** "http://localhost:PORT", without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Makes this JVM trust the stand-in's certificate (default SSLContext and HttpsURLConnection). */
    public static void trustStandInCertificate() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore().getCertificate("standin"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** The certificate and key, made once per JVM with the JDK's keytool. */
    static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File f = File.createTempFile("standin", ".p12");
            f.delete();
            f.deleteOnExit();
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=static.updates.example",
                    "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", STORE_PASS, "-keypass", STORE_PASS).redirectErrorStream(true).start();
            byte[] out = readAll(p.getInputStream());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) {
                ks.load(in, STORE_PASS.toCharArray());
            }
            keyStore = ks;
        }
        return keyStore;
    }

    // ------------------------------------------------------------------ API for tests and tries

    public synchronized void setPushListener(PushListener listener) { pushListener = listener; }

    /** Server time in ms; advanceTime moves it (e.g. to let session tokens expire). */
    public synchronized long now() { return System.currentTimeMillis() + timeOffset; }

    public synchronized void advanceTime(long ms) { timeOffset += ms; }

    /** The version that remote.ver and eye.ver announce. */
    public synchronized void setVersion(int code, String name) { versionCode = code; versionName = name; }


    /** While on, GET / answers a captive portal's sign-in page (no "OK"), as a Wi-Fi that is not signed in does. */
    public synchronized void setCaptivePortal(boolean on) { captivePortal = on; }

    /** Adds a confirmed account, as if it had registered and confirmed its e-mail. */
    public synchronized void addAccount(String email, String password) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.confirmed = true;
        accounts.put(email.toLowerCase(), a);
    }

    /** Confirms an account's e-mail, as the link in the confirmation mail would. */
    public synchronized boolean confirmEmail(String email) {
        Account a = accounts.get(email.toLowerCase());
        if (a == null) return false;
        a.confirmed = true;
        a.authNeededTill = 0;
        return true;
    }

    /** Mails the server sent to an address, in order: "auth", "reset", "notify". */
    public synchronized List<String> mails(String email) {
        Account a = accounts.get(email.toLowerCase());
        return a == null ? Collections.<String>emptyList() : new ArrayList<>(a.mails);
    }

    /** Marks an address as bounced; /CheckEmail and /NotifyByEmail report it. */
    public synchronized void bounceEmail(String email) { bounced.put(email.toLowerCase(), now()); }

    /** Feedback received through /AppFeedback, each as its parameters. */
    public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }

    /** "METHOD /path" of each request served, in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requestLog); }

    /** Adds an eye (camera phone) to an account and returns its eye_app_id. */
    public synchronized String addEye(String ownerEmail, String name) {
        Account a = accounts.get(ownerEmail.toLowerCase());
        if (a == null) throw new IllegalArgumentException("no account " + ownerEmail);
        Eye e = new Eye();
        e.id = "eye" + (nextId++);
        e.name = name;
        e.owner = a;
        e.timestamp = now();
        eyes.put(e.id, e);
        return e.id;
    }

    /** An offline eye reads "unreachable" and refuses commands. */
    public synchronized void setEyeOnline(String eyeAppId, boolean online) {
        Eye e = eye(eyeAppId);
        e.online = online;
        setEyeState(e, online ? "disarmed" : "unreachable", null);
    }

    public synchronized void setEyeRemoteEnabled(String eyeAppId, boolean enabled) {
        eye(eyeAppId).remoteEnabled = enabled;
    }

    public synchronized String eyeState(String eyeAppId) { return eye(eyeAppId).state; }

    /** The eye records a motion event with this many placeholder photos; returns its event_id. */
    public synchronized String addEvent(String eyeAppId, int photos) {
        Eye eye = eye(eyeAppId);
        Event ev = new Event();
        ev.num = nextId++;
        ev.id = ev.num + "_" + eye.id;
        ev.eye = eye;
        ev.timestamp = now();
        for (int i = 1; i <= Math.max(1, photos); i++) {
            String name = "ev" + ev.num + "_" + i + ".jpg";
            pictures.put("f/" + name, image(320, 240, new Color(230, 120, 30), "jpg"));
            pictures.put("t/" + name, image(96, 72, new Color(230, 120, 30), "jpg"));
            ev.images.add(name);
        }
        events.put(ev.id, ev);
        if ("armed".equals(eye.state) || "alarm".equals(eye.state)) {
            setEyeState(eye, "alarm", json(obj("pub_event_id", ev.id, "name", eye.name)));
        }
        return ev.id;
    }

    public synchronized boolean hasEvent(String eventId) { return events.containsKey(eventId); }

    public synchronized boolean isWatched(String eventId) { return events.get(eventId).watched; }

    /** Items that /StoreItems lists (a placeholder image is served for each). */
    public synchronized void addStoreItem(String title, String price) {
        String pic = "store" + (nextId++);
        pictures.put(pic + ".png", image(64, 64, new Color(40, 110, 200), "png"));
        storeItems.add(new String[]{title, price, pic});
    }

    private Object storeItems() {
        List<Object> list = new ArrayList<>();
        for (String[] item : storeItems) {
            list.add(obj("title", item[0], "price", item[1], "image_url", picUrl(item[2] + ".png"),
                    "link", base() + "/store/" + item[2]));
        }
        return list;
    }


    public synchronized void addPromoCode(String code, String... ids) { promoSkus.put(code, Arrays.asList(ids)); }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "/");
            String method = ex.getRequestMethod();
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            Object reply;
            synchronized (this) {
                requestLog.add(method + " " + path);
                byte[] pic = path.startsWith("/pics/") ? picture(path.substring(6)) : null;
                reply = pic != null ? pic : dispatch(method, path, p);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = path.startsWith("/store/") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            } else {
                out = json(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = json(obj("err_code", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = json(obj("err_code", "Error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(String method, String path, Map<String, String> p) {
        String call = method + " " + path;
        switch (call) {
            case "GET /":
                return captivePortal ? "<html><body>Sign in to use this network</body></html>" : "OK";
            case "GET /remote.ver":
            case "GET /eye.ver":
                return obj("code", versionCode, "name", versionName);
            case "GET /ServerTime":
                return String.valueOf(now());
            case "POST /Device":
                return postDevice(p);
            case "POST /AppInstance":
                return postAppInstance(p);
            case "PUT /AppInstance":
                return putAppInstance(p);
            case "POST /Login":
                return login(p);
            case "PUT /Login":
                return renew(p);
            case "POST /Register":
                return register(p);
            case "POST /ResendAuth":
                return resendAuth(p);
            case "POST /PasswordReset":
                return passwordReset(p);
            case "POST /Logout":
                sessions.remove(p.get("session_token"));
                return "OK";
            case "POST /StillAlive":
                return stillAlive(p);
            case "POST /GCMEcho":
                return gcmEcho(p);
            case "POST /AppFeedback":
                feedback.add(p);
                return "OK";
            case "POST /Command":
                return postCommand(p);
            case "DELETE /Command":
                return deleteCommand(p);
            case "GET /CommandResponse":
                return commandResponse(p);
            case "GET /EyeState":
                return eyeStateCall(p);
            case "GET /Events":
                return eventPage(p);
            case "DELETE /Events":
                return deleteEvents(p);
            case "GET /Event":
                return getEvent(p);
            case "PUT /Event":
                return putEvent(p);
            case "GET /StoreItems":
                return storeItems();
            case "GET /GetPurchaseSkus":
                return purchaseSkus(p);
            case "POST /AddSubscriber":
                // Licence server stand-in: it cannot verify a purchase, so it always refuses.
                return (p.get("t") == null || p.get("s") == null ? "P-BR" : "P-BS") + "\t'\tpurchase not verified";
            case "GET /CheckEmail":
            case "POST /NotifyByEmail":
                return emailReport(path, p);
        }
        if (method.equals("GET") && path.startsWith("/store/")) {
            return "<html><body><h1>" + path.substring(7) + "</h1></body></html>";
        }
        throw new Fail(404, "unknown_call");
    }

    // ------------------------------------------------------------------ devices, apps, accounts

    private Object postDevice(Map<String, String> p) {
        String hid = required(p, "h_id");
        Device d = devicesByHid.get(hid);
        if (d == null) {
            d = new Device();
            d.id = "dev" + (nextId++);
            d.hid = hid;
            devicesByHid.put(hid, d);
        }
        d.model = p.get("model");
        d.os = p.get("OS");
        return obj("device_id", d.id);
    }

    private Object postAppInstance(Map<String, String> p) {
        Device d = devicesByHid.get(required(p, "h_id"));
        if (d == null || !d.id.equals(p.get("device_id"))) throw new Fail(400, "invalid_device_hid");
        App a = new App();
        a.id = "app" + (nextId++) + "_" + token().substring(0, 8);
        a.hid = d.hid;
        a.deviceId = d.id;
        a.isEye = "true".equals(p.get("is_eye"));
        a.isRemote = "true".equals(p.get("is_remote"));
        a.gcmId = p.get("gcm_id");
        a.version = p.get("app_version");
        apps.put(a.id, a);
        return obj("app_id", a.id);
    }

    private Object putAppInstance(Map<String, String> p) {
        App a = checkApp(p, true);
        if (p.get("gcm_id") != null) a.gcmId = p.get("gcm_id");
        a.testApp = "true".equals(p.get("test_app"));
        if (p.get("app_version") != null) a.version = p.get("app_version");
        List<String> msgs = new ArrayList<>();
        if (p.get("session_token") != null && sessionError(p, a) != null) msgs.add("login_invalid");
        return obj("response_val", "OK", "extra_msgs", msgs);
    }

    /** Checks h_id (issued by /Device) and app_id (issued by /AppInstance for that h_id). */
    private App checkApp(Map<String, String> p, boolean needApp) {
        String hid = p.get("h_id");
        if (hid == null || !devicesByHid.containsKey(hid)) throw new Fail(400, "invalid_device_hid");
        String appId = p.get("app_id");
        if (appId == null && !needApp) return null;
        App a = appId == null ? null : apps.get(appId);
        if (a == null || !a.hid.equals(hid)) throw new Fail(400, "invalid_app_or_session");
        return a;
    }

    private String sessionError(Map<String, String> p, App app) {
        String token = p.get("session_token");
        if (token == null) return "login_required";
        Session s = sessions.get(token);
        if (s == null || (app != null && !s.appId.equals(app.id))) return "login_invalid";
        if (s.expires <= now()) return "login_expired";
        return null;
    }

    private Session session(Map<String, String> p, App app) {
        String err = sessionError(p, app);
        if (err != null) throw new Fail(401, err);
        return sessions.get(p.get("session_token"));
    }

    private Map<String, Object> newSession(Account acc, App app, Map<String, String> p, long defaultSeconds) {
        sessions.values().removeIf(old -> old.appId.equals(app.id)); // one session per app instance
        Session s = new Session();
        s.token = token();
        s.account = acc;
        s.appId = app.id;
        long seconds = p.get("token_duration_seconds") == null ? defaultSeconds : Long.parseLong(p.get("token_duration_seconds"));
        s.expires = now() + seconds * 1000L;
        sessions.put(s.token, s);
        return obj("session_token", s.token, "expiration_timestamp", s.expires,
                "email_auth_needed_till", acc.confirmed ? 0L : acc.authNeededTill);
    }

    private Object login(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = accounts.get(required(p, "email").toLowerCase());
        if (acc == null || !acc.password.equals(p.get("password"))) throw new Fail(401, "bad_username_password");
        if (!acc.confirmed && acc.authNeededTill < now()) throw new Fail(403, "email_not_authenticated");
        return newSession(acc, app, p, 31L * 86400);
    }

    private Object renew(Map<String, String> p) {
        App app = checkApp(p, true);
        Session old = session(p, app);
        sessions.remove(old.token);
        return newSession(old.account, app, p, 31L * 86400);
    }

    private Object register(Map<String, String> p) {
        App app = checkApp(p, true);
        String email = required(p, "email");
        if (!email.contains("@") || email.startsWith("@") || email.endsWith("@")) throw new Fail(400, "invalid mail");
        if (accounts.containsKey(email.toLowerCase())) throw new Fail(409, "user_already_Exists");
        Account acc = new Account();
        acc.email = email;
        acc.password = required(p, "password");
        acc.authNeededTill = now() + 3L * 86400 * 1000; // may use the app for 3 days before confirming
        acc.mails.add("auth");
        accounts.put(email.toLowerCase(), acc);
        return newSession(acc, app, p, 10L * 86400);
    }

    private Object resendAuth(Map<String, String> p) {
        checkApp(p, false);
        String email = required(p, "email");
        if (!email.contains("@")) throw new Fail(400, "invalid mail");
        Account acc = accounts.get(email.toLowerCase());
        if (acc == null) throw new Fail(400, "user_not_exists");
        acc.mails.add("auth");
        return "resent";
    }

    private Object passwordReset(Map<String, String> p) {
        Account acc = accounts.get(required(p, "email").toLowerCase());
        if (acc == null) throw new Fail(400, "user_not_exists");
        acc.mails.add("reset");
        return "OK";
    }

    private Object stillAlive(Map<String, String> p) {
        App a = checkApp(p, false);
        if (p.get("session_token") != null && sessionError(p, a) != null) throw new Fail(401, "login_invalid");
        if (a == null) return obj("response_val", "OK");
        a.lastAlive = now();
        if (p.get("gcm_ok") != null) a.gcmOk = "true".equals(p.get("gcm_ok"));
        return obj("response_val", "OK");
    }

    private Object gcmEcho(Map<String, String> p) {
        App a = checkApp(p, true);
        String val = required(p, "val");
        if (val.equals("echo")) {
            a.gcmId = required(p, "gcm_id");
            a.pendingEcho = token().substring(0, 12);
            push(a.gcmId, obj("type", "echo", "echo", a.pendingEcho));
            return "OK";
        }
        if (!val.equals(a.pendingEcho)) throw new Fail(400, "echo_mismatch");
        a.pendingEcho = null;
        a.gcmOk = true;
        push(a.gcmId, obj("type", "echo_ok"));
        return "OK";
    }

    private Object emailReport(String path, Map<String, String> p) {
        if (path.equals("/CheckEmail")) checkApp(p, false);
        List<Object> found = new ArrayList<>();
        for (String key : new String[]{"emails", "email", "to"}) {
            if (p.get(key) == null) continue;
            for (String mail : p.get(key).split("[,;\\s]+")) {
                if (mail.isEmpty()) continue;
                Long at = bounced.get(mail.toLowerCase());
                if (at != null) found.add(obj("email", mail, "timestamp", at));
                Account acc = accounts.get(mail.toLowerCase());
                if (path.equals("/NotifyByEmail") && acc != null) acc.mails.add("notify");
            }
        }
        return obj("response_val", "OK", "bounced_emails", found);
    }

    // ------------------------------------------------------------------ eyes and commands

    private Eye eye(String id) {
        Eye e = eyes.get(id);
        if (e == null) throw new IllegalArgumentException("no eye " + id);
        return e;
    }

    private Map<String, Object> eyeJson(Eye e, boolean withPicture) {
        Map<String, Object> m = obj("eye_app_id", e.id, "name", e.name, "owner", e.owner.email,
                "state", e.state, "timestamp", e.timestamp, "remote_enabled", e.remoteEnabled,
                "RemoteUserPermissions", obj("send_events", e.sendEvents));
        if (e.stateExtras != null) m.put("state_extras", e.stateExtras);
        if (withPicture) {
            String name = "eye_" + e.id + ".jpg";
            if (!pictures.containsKey(name)) pictures.put(name, image(160, 120, new Color(30, 140, 130), "jpg"));
            m.put("picture", picUrl(name));
        }
        return m;
    }

    /** The eye reports a new state: the server keeps it and pushes it to the owner's apps. */
    private void setEyeState(Eye e, String state, String extras) {
        e.state = state;
        e.stateExtras = extras;
        e.timestamp = Math.max(now(), e.timestamp + 1);
        String jsonState = json(eyeJson(e, false));
        for (Session s : sessions.values()) {
            if (s.account == e.owner && s.expires > now()) {
                push(apps.get(s.appId).gcmId, obj("type", "eye_state", "for_app", "for_remote", "eye_state", jsonState));
            }
        }
    }

    private Object eyeStateCall(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = session(p, app).account;
        String id = required(p, "eye_app_id");
        boolean withPicture = "true".equals(p.get("with_picture"));
        long maxAge = p.get("max_age") == null ? 0 : Long.parseLong(p.get("max_age"));
        List<Object> list = new ArrayList<>();
        boolean hidden = false;
        for (Eye e : eyes.values()) {
            if (e.owner != acc || !(id.equals("all") || id.equals(e.id))) continue;
            // An online eye older than max_age is asked again and answers with its current state.
            if (e.online && now() - e.timestamp > maxAge) e.timestamp = now();
            hidden |= !e.remoteEnabled;
            list.add(eyeJson(e, withPicture));
        }
        if (id.equals("all")) return obj("has_hidden_eyes", hidden, "eyes", list);
        // One eye: the eye at the top level, and also in "eyes" (both shapes the app reads).
        @SuppressWarnings("unchecked")
        Map<String, Object> one = list.isEmpty() ? obj("eye_app_id", id, "state", "gone", "timestamp", now())
                : new LinkedHashMap<>((Map<String, Object>) list.get(0));
        one.put("has_hidden_eyes", hidden);
        one.put("eyes", list);
        return one;
    }

    private Object postCommand(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = session(p, app).account;
        String remoteAppId = p.get("remote_app_id") == null ? app.id : p.get("remote_app_id");
        if (!remoteAppId.equals(app.id)) throw new Fail(403, "forbidden_access");
        Eye eye = eyes.get(required(p, "eye_app_id"));
        if (eye == null || eye.owner != acc) throw new Fail(403, "command_not_allowed");
        if (!eye.online || !eye.remoteEnabled) throw new Fail(409, "remote_access_disabled_on_eye");
        String command = required(p, "command");
        if (!Arrays.asList("start", "stop", "get_picture").contains(command)) throw new Fail(400, "unknown_command");
        Command c = new Command();
        c.id = "cmd" + (nextId++);
        c.remoteAppId = app.id;
        c.command = command;
        c.eye = eye;
        commands.put(c.id, c);
        eyeActs(c);
        return obj("command_id", c.id);
    }

    /** The stand-in eye carries out a command: its replies are queued in order, its state changes. */
    private void eyeActs(Command c) {
        Eye e = c.eye;
        switch (c.command) {
            case "start":
                step(c, "starting", null, false);
                step(c, "starting", null, true);
                if (!"armed".equals(e.state) && !"alarm".equals(e.state)) setEyeState(e, "armed", null);
                break;
            case "stop":
                step(c, "stopping", null, false);
                step(c, "stopping", null, true);
                setEyeState(e, "disarmed", null);
                break;
            default: // get_picture
                String name = "snap_" + c.id + ".jpg";
                pictures.put(name, image(640, 480, new Color(60, 90, 170), "jpg"));
                step(c, "taking_picture", null, false);
                step(c, "uploading_picture", null, false);
                step(c, "picture_uploaded", json(obj("picture_url", picUrl(name))), true);
        }
    }

    private void step(Command c, String response, String extra, boolean done) {
        long last = c.steps.isEmpty() ? 0 : (Long) c.steps.get(c.steps.size() - 1).get("response_time");
        Map<String, Object> s = obj("remote_app_id", c.remoteAppId, "eye_app_id", c.eye.id,
                "command_id", c.id, "command", c.command, "response", response);
        if (extra != null) s.put("response_extra_data", extra);
        s.put("response_done", done);
        s.put("response_time", Math.max(now(), last + 1));
        c.steps.add(s);
        App remote = apps.get(c.remoteAppId);
        if (remote != null) {
            push(remote.gcmId, obj("type", "command_response", "for_app", "for_remote",
                    "remote_app_id", c.remoteAppId, "command_response", json(s)));
        }
    }

    private Command command(Map<String, String> p, App app) {
        Command c = commands.get(required(p, "command_id"));
        if (c == null || !c.remoteAppId.equals(app.id)) throw new Fail(400, "command_not_found");
        return c;
    }

    private Object deleteCommand(Map<String, String> p) {
        App app = checkApp(p, true);
        command(p, app).deleted = true;
        return "OK";
    }

    /** Each poll hands out the command's next reply; after the last one it repeats the last. */
    private Object commandResponse(Map<String, String> p) {
        App app = checkApp(p, true);
        session(p, app);
        Command c = command(p, app);
        if (c.deleted) throw new Fail(400, "command_deleted");
        Map<String, Object> s = c.steps.get(Math.min(c.delivered, c.steps.size() - 1));
        c.delivered++;
        return s;
    }

    // ------------------------------------------------------------------ events

    private Map<String, Object> eventJson(Event ev, boolean withPhotos) {
        Map<String, Object> m = obj("event_id", ev.id, "device_name", ev.eye.name, "timestamp", ev.timestamp,
                "watched", ev.watched, "thumbnail_pic_name", ev.images.get(0), "thumbsprefix", picUrl("t/"));
        if (withPhotos) {
            m.put("imagesprefix", picUrl("f/"));
            List<Object> images = new ArrayList<>();
            for (String name : ev.images) images.add(obj("image", name));
            m.put("images", images);
        }
        return m;
    }

    private Object eventPage(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = session(p, app).account;
        List<Event> list = new ArrayList<>();
        for (Event ev : events.values()) if (ev.eye.owner == acc) list.add(ev);
        Comparator<Event> byTime = (a, b) -> a.timestamp != b.timestamp ? Long.compare(a.timestamp, b.timestamp) : a.num - b.num;
        list.sort("true".equals(p.get("reverseorder")) ? byTime.reversed() : byTime);
        int start = p.get("page_start_idx") == null ? 0 : Integer.parseInt(p.get("page_start_idx"));
        int size = p.get("page_size") == null ? 40 : Integer.parseInt(p.get("page_size"));
        List<Object> page = new ArrayList<>();
        for (int i = start; i < list.size() && i < start + size; i++) page.add(eventJson(list.get(i), false));
        return obj("events", page);
    }

    private Object deleteEvents(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = session(p, app).account;
        String pass = p.get("password");
        if (pass == null || pass.isEmpty()) throw new Fail(400, "Error_pass_required");
        if (!pass.equals(acc.password)) throw new Fail(401, "bad_username_password");
        List<String> ids = parseStringArray(p.get("events"));
        if (ids.isEmpty()) throw new Fail(400, "events_required");
        if (ids.size() > 99) throw new Fail(400, "list_too_big");
        for (String id : ids) {
            Event ev = events.get(id);
            if (ev == null || ev.eye.owner != acc) throw new Fail(403, "forbidden_access");
        }
        for (String id : ids) {
            for (String name : events.remove(id).images) {
                pictures.remove("f/" + name);
                pictures.remove("t/" + name);
            }
        }
        return obj("response_val", "OK", "deleted", ids.size());
    }

    /** Finds an event of the session's account by its full id or by the number before '_'. */
    private Event findEvent(Map<String, String> p) {
        App app = checkApp(p, true);
        Account acc = session(p, app).account;
        String id = required(p, "event_id");
        String num = id.contains("_") ? id.substring(0, id.indexOf('_')) : id;
        for (Event ev : events.values()) {
            if (ev.eye.owner == acc && (ev.id.equals(id) || String.valueOf(ev.num).equals(num))) return ev;
        }
        throw new Fail(403, "forbidden_access");
    }

    private Object getEvent(Map<String, String> p) {
        return eventJson(findEvent(p), "true".equals(p.get("with_photos_list")));
    }

    private Object putEvent(Map<String, String> p) {
        Event ev = findEvent(p);
        if (p.get("watched") != null) ev.watched = "true".equals(p.get("watched"));
        return "OK";
    }

    // ------------------------------------------------------------------ store and purchases

    private Object purchaseSkus(Map<String, String> p) {
        if (!"gplay".equals(p.get("type"))) throw new Fail(400, "unknown_type");
        List<String> list = new ArrayList<>(skus);
        String code = p.get("code");
        if (code != null && promoSkus.containsKey(code.trim())) list.addAll(promoSkus.get(code.trim()));
        return obj("skus", list);
    }

    // ------------------------------------------------------------------ pictures

    private String base() { return baseUrl; }

    private String picUrl(String name) { return base() + "/pics/" + name; }

    private byte[] picture(String name) {
        byte[] b = pictures.get(name);
        if (b == null) throw new Fail(404, "no_picture");
        return b;
    }

    /** A plain placeholder picture: one solid colour, JPEG (PNG when the name asks for it). */
    static byte[] image(int w, int h, Color color, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, key + "_required");
        return v;
    }

    private void push(String token, Map<String, Object> data) {
        final PushListener l = pushListener;
        if (l == null || token == null) return;
        final Map<String, String> strings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) strings.put(e.getKey(), String.valueOf(e.getValue()));
        // Each push goes straight to the in-process listener on one background thread, so while a
        // listener is set, every push reaches it and in the order it was sent. Firebase Cloud
        // Messaging delivers over the network and guarantees neither.
        pushThread.execute(() -> l.onPush(token, strings));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (query == null || query.isEmpty()) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The strings of a JSON array of strings, e.g. ["1_eye2","3_eye2"]. */
    static List<String> parseStringArray(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        Matcher m = JSON_STRING.matcher(text);
        while (m.find()) list.add(m.group(1).replaceAll("\\\\(.)", "$1"));
        return list;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A tiny JSON writer for maps, collections, strings, numbers, booleans and null. */
    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            sb.append('{');
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> e = it.next();
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
                if (it.hasNext()) sb.append(',');
            }
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            sb.append('[');
            for (Iterator<?> it = ((Collection<?>) o).iterator(); it.hasNext(); ) {
                sb.append(json(it.next()));
                if (it.hasNext()) sb.append(',');
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    /** Runs by itself: [port] [-http PORT] [-https PORT] [-account EMAIL PASSWORD] [-eye EMAIL NAME]. */
    public static void main(String[] args) throws Exception {
        StandInBackend b = new StandInBackend().start(args.length > 0 && !args[0].startsWith("-") ? Integer.parseInt(args[0]) : 8180);
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-http": b.listenAlso(Integer.parseInt(args[++i])); break;
                case "-https": b.startHttps(Integer.parseInt(args[++i])); break;
                case "-account": b.addAccount(args[++i], args[++i]); break;
                case "-eye": System.out.println("eye " + b.addEye(args[++i], args[++i])); break;
                default:
            }
        }
        System.out.println("stand-in backend at " + b.baseUrl());
    }
}
