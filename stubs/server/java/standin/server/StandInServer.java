// Stand-in for the app's web server, for tests and local runs: HTTP on 127.0.0.1:80 and HTTPS on
// 127.0.0.1:443 answering every request the app makes (controllers under any host, the feed
// hosts, the change feeds, the checkout pages, placeholder images) from the state in Store, plus
// the static hooks tests use to set up and read that state.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private StandInServer() {}

    private static Store store;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    /** Test hook: replies that stand in for a page's own until reset(); a null reply drops the connection. */
    private static final Map<String, String> failing = new HashMap<>();

    private static final Pattern CONTROLLER = Pattern.compile(".*/controllers/([\\w-]+)\\.php");
    private static final Pattern RECEIVED = Pattern.compile("/check-out/order-received/(\\d+)/?");

    private record Reply(int status, String type, byte[] body, String location) {
        static Reply text(String s) { return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), null); }
        static Reply json(String s) { return new Reply(200, "application/json; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), null); }
    }

    // ---- lifecycle --------------------------------------------------------------------------

    /** Binds http 127.0.0.1:80 and (with -Dstandin.keystore) https 127.0.0.1:443; idempotent. */
    public static synchronized void start() {
        if (http != null) return;
        if (store == null) reset();
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StandInServer::handle);
            http.setExecutor(pool);
            http.start();
            String ks = System.getProperty("standin.keystore");
            if (ks != null && !ks.isEmpty()) {
                char[] pw = System.getProperty("standin.keystore.password", "").toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) { keys.load(in, pw); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // Stand-in: an engine made now sets up the JDK's TLS tables while only the JDK's
                // providers are installed; set up later, under Robolectric's Conscrypt, they fail
                // (ECFieldF2m) and every https request hangs.
                ssl.createSSLEngine();
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", StandInServer::handle);
                https.setExecutor(pool);
                https.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Frees what a failed start() bound. */
    private static void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    /** Reloads the seed file (-Dstandin.seed, default stubs/seed.txt): a known start for each test. */
    public static synchronized void reset() {
        store = Store.load(Path.of(System.getProperty("standin.seed", "stubs/seed.txt")));
        failing.clear();
    }

    /**
     * Until reset(), requests to the page (a controller or feed, by its file name without .php)
     * get this reply instead, or with null no reply at all: the connection drops, as when the
     * network fails.
     */
    public static synchronized void fail(String page, String reply) { failing.put(page, reply); }

    // ---- test hooks -------------------------------------------------------------------------

    /** The billing stand-in: unpaid (the default) places no order at the checkout's payment step. */
    public static synchronized void setPaymentPaid(boolean paid) { store.paymentPaid = paid; }

    /** Registers an account as add_user.php and registration.php would; returns its referral code. */
    public static synchronized String addUser(String name, String email, String password, String phone, String type) {
        Map<String, String> p = new HashMap<>();
        p.put("LoginName", name); p.put("LoginEmail", email); p.put("LoginPassword", password);
        p.put("LoginPhone", phone == null ? "" : phone); p.put("LoginPhoto", "null");
        p.put("LoginType", type); p.put("LoginStatus", "0"); p.put("Device", "android");
        String r = store.addUser(p);
        if (!r.equals("success")) throw new IllegalArgumentException(r);
        return store.user(email).code;
    }

    /** invitation_accept.php's rule: the reply text ("success" or the reason). */
    public static synchronized String acceptInvitation(String email, String code) { return store.accept(email, code); }

    /** A new published post in the category of that type, dated now; logged as New/Updated. */
    public static synchronized int addPost(String categoryType, String postType, String title, String content) {
        return store.addPost(categoryType, postType, title, content);
    }

    /** Adds a price plan to a service post; returns its product id (order_id_prefix). */
    public static synchronized int addPlan(int postId, int price, int discountPercent, String months) {
        return store.addPlan(postId, price, discountPercent, months);
    }

    /** Null keeps a field. Logged as Modified/Updated. */
    public static synchronized void modifyPost(int postId, String title, String content) { store.modifyPost(postId, title, content); }

    public static synchronized void trashPost(int postId) { store.trashPost(postId); }

    public static synchronized void deletePost(int postId) { store.deletePost(postId); }

    /** Null keeps a field; bumps the category's modified_date. */
    public static synchronized void changeCategory(int categoryId, String title, String colour) {
        store.changeCategory(categoryId, title, colour);
    }

    public static synchronized int categoryId(String categoryType) { return store.categoryOfType(categoryType).id; }

    /** The server's stamp of its latest change-feed record (or of the newest seed post). */
    public static synchronized int lastChangeStamp() { return store.lastStamp; }

    /** name, email, password, phone, photo, type, status, device, logged_in, refer_code, refer_by, registration_date, accepted, refer_count, ep_cash; null if unknown. */
    public static synchronized Map<String, String> user(String email) {
        Store.User u = store.user(email);
        if (u == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("name", u.name); m.put("email", u.email); m.put("password", u.password); m.put("phone", u.phone);
        m.put("photo", u.photo); m.put("type", u.type); m.put("status", u.status); m.put("device", u.device);
        m.put("logged_in", "" + u.loggedIn); m.put("refer_code", u.code); m.put("refer_by", u.referBy);
        m.put("registration_date", u.regDate); m.put("accepted", "" + u.accepted);
        m.put("refer_count", "" + u.referrals.size()); m.put("ep_cash", "" + store.balance(u));
        return m;
    }

    public static synchronized int epCash(String email) {
        Store.User u = store.user(email);
        return u == null ? 0 : store.balance(u);
    }

    /** Cart rows: p_post_id, p_name, p_duration, p_price, p_discount, p_discounted_price, p_count. */
    public static synchronized List<Map<String, String>> cart(String email) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Store.Item it : store.cart(email).items.values()) out.add(item(it));
        return out;
    }

    /** cash, code, code_discount, message of the email's cart. */
    public static synchronized Map<String, String> cartDiscounts(String email) {
        Store.Cart c = store.cart(email);
        return Map.of("cash", "" + c.cash, "code", c.code, "code_discount", "" + (c.code.isEmpty() ? 0 : store.couponDiscount(c)), "message", c.message);
    }

    /** Orders, oldest first: o_id, o_woo_id, bill_id, o_amount, o_ep_cash, o_coupon_discount, o_code, o_items_count, o_date, plus "products" (List of rows). */
    public static synchronized List<Map<String, Object>> orders(String email) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (!o.email.equals(Store.key(email))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("o_id", "" + o.id); m.put("o_woo_id", "" + o.woo); m.put("bill_id", "" + o.billId);
            m.put("o_amount", "" + o.amount); m.put("o_ep_cash", "" + o.cash); m.put("o_coupon_discount", "" + o.coupon);
            m.put("o_code", o.code); m.put("o_items_count", "" + o.count); m.put("o_date", o.date);
            List<Map<String, String>> products = new ArrayList<>();
            for (Store.Item it : o.items) products.add(item(it));
            m.put("products", products);
            out.add(m);
        }
        return out;
    }

    /** Saved billing (name, lname, address, city, country, state, phone, email, zip, id) or null. */
    public static synchronized Map<String, String> billing(String email) {
        Map<String, String> b = store.billing.get(Store.key(email));
        return b == null ? null : new LinkedHashMap<>(b);
    }

    /** Recorded free-trial requests: name, email, phonenumber, package, date. */
    public static synchronized List<Map<String, String>> freeTrialRequests() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.freeTrials) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** Emails a password-reset link was issued for, in order. */
    public static synchronized List<String> resetRequests() { return new ArrayList<>(store.resets); }

    private static Map<String, String> item(Store.Item it) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("p_post_id", "" + it.product); m.put("p_name", it.name); m.put("p_duration", it.duration);
        m.put("p_price", "" + it.price); m.put("p_discount", "" + it.discount);
        m.put("p_discounted_price", "" + it.discounted); m.put("p_count", "" + it.count);
        return m;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) {
        try (ex) {
            Reply r;
            try {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "localhost";
                Map<String, String> q = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
                Map<String, String> p = new HashMap<>(q);
                if (ex.getRequestMethod().equals("POST")) {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    Charset cs = StandardCharsets.ISO_8859_1;
                    if (type != null && type.toLowerCase().contains("charset=utf-8")) cs = StandardCharsets.UTF_8;
                    p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs));
                }
                String scheme = ex instanceof HttpsExchange ? "https" : "http";
                synchronized (StandInServer.class) {
                    String page = ex.getRequestURI().getPath().replaceFirst(".*/", "").replaceFirst("\\.php$", "");
                    if (failing.containsKey(page)) {
                        if (failing.get(page) == null) return;
                        r = Reply.text(failing.get(page));
                    } else {
                        r = route(ex.getRequestURI().getPath(), scheme + "://" + host, q, p);
                    }
                }
            } catch (Exception e) {
                r = Reply.text("Stand-in server error: " + e);
            }
            if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> form(String raw, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
            } catch (IllegalArgumentException e) {   // a stray % in an unencoded WebView query
                m.put(k, v);
            }
        }
        return m;
    }

    private static Reply route(String path, String origin, Map<String, String> q, Map<String, String> p) {
        Store s = store;
        if (path.startsWith("/stand-in/img/") && path.endsWith(".png"))
            return new Reply(200, "image/png", Pages.png(path.substring(14, path.length() - 4)), null);
        Matcher m = CONTROLLER.matcher(path);
        if (m.matches()) return controller(m.group(1), p);
        if (path.endsWith("/DataPullingCategories.php")) return Reply.text(s.categoriesSince(p.getOrDefault("old_time_stamp_category", "")));
        if (path.endsWith("/DataPulling.php")) return Reply.text(s.changesSince(p.getOrDefault("old_time_stamp_post", "")));
        if (q.containsKey("json")) return Reply.json(s.feed(q));
        if (path.startsWith("/check-out/pay")) {
            Integer woo = s.pay(p.getOrDefault("email", ""));
            if (woo == null)
                return Reply.text(Pages.declined(s.pending.containsKey(Store.key(p.get("email")))
                        ? "The payment was not completed; no order was placed." : "There is no order in progress."));
            String url = origin + "/check-out/order-received/" + woo + "/?key=wc_order_" + woo + "&order=" + woo + "&type=success";
            return new Reply(302, "text/html; charset=UTF-8",
                    Pages.page("Redirecting", "<a id=\"next\" href=\"" + Pages.esc(url) + "\">Continue</a>").getBytes(StandardCharsets.UTF_8), url);
        }
        Matcher r = RECEIVED.matcher(path);
        if (r.matches()) {
            Store.Order o = s.orderReceived(Integer.parseInt(r.group(1)));
            return Reply.text(o != null ? Pages.received(o) : Pages.declined("Order #" + r.group(1) + " was not paid; nothing was recorded."));
        }
        if (path.startsWith("/check-out")) return Reply.text(Pages.checkout());
        if (path.startsWith("/technical-analysis")) return Reply.text(Pages.technicalAnalysis());
        return Reply.text(Pages.page("Page not found", "<p>The stand-in has no page at " + Pages.esc(path) + ".</p>"));
    }

    private static Reply controller(String name, Map<String, String> p) {
        Store s = store;
        String email = p.getOrDefault("email", "");
        String out = switch (name) {
            case "check_login" -> s.checkLogin(email);
            case "add_user" -> s.addUser(p);
            case "get_user" -> s.getUser(email);
            case "set_login" -> s.setLogin(email, true);
            case "set_logout" -> s.setLogin(email, false);
            case "registration" -> s.registration(p);
            case "reset-link" -> s.resetLink(p.getOrDefault("Email", email));
            case "get_share_details" -> s.share(email);
            case "invitation_accept" -> s.accept(email, p.get("code"));
            case "get_epcash_details" -> s.epCash(email);
            case "add_to_cart" -> s.addToCart(email, p.getOrDefault("p_post_id", ""));
            case "get_cart" -> s.getCart(email);
            case "update_cart" -> s.updateCart(email, p.get("array"));
            case "remove_from_cart" -> s.removeFromCart(email, p.getOrDefault("p_post_id", ""));
            case "apply_cash" -> s.applyCash(email, p.getOrDefault("ep_cash", ""));
            case "remove_discount" -> s.removeDiscount(email, p.get("type"));
            case "apply_coupon" -> s.applyCoupon(email, p.get("coupon"));
            case "get_coupon" -> s.getCoupon(email);
            case "get_billing_details_to_app" -> s.getBilling(email);
            case "billing_details" -> s.billingDetails(p);
            case "get_order_history" -> s.orderHistory(email);
            case "get_order_history_items" -> s.orderItems(p.get("orderid"));
            case "get_free_trial_package" -> s.packages();
            case "get_free_trial_user_details" -> s.freeTrial(p);
            case "place_order_on_woocommers" -> s.placeOrder(p.getOrDefault("mobile_app_ui", ""));
            default -> "Unknown request: " + name;
        };
        return Reply.text(out);
    }
}
