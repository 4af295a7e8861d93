// Stand-in for the app's web server, for tests and local runs: the state it keeps in memory
// (users, referrals and EP cash, carts, coupons, billing, orders, free-trial requests,
// categories, posts with price plans, the post change log), loaded from the seed file, and the
// rules every request applies to it. Callers hold the StandInServer class lock.
package standin.server;

import static standin.server.Json.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String IMG = "http://localhost/stand-in/img/";
    static final Set<String> SERVICE_TYPES = Set.of("equity_service", "commodity_service", "currency_service");

    static final class User {
        String name, email, password, phone, photo, type, status, device;
        boolean loggedIn;
        String code, referBy = "", regDate;
        int accepted;                                   // EP cash earned by accepting a code
        final List<Map<String, Object>> referrals = new ArrayList<>();   // u_name, u_email, u_amount, u_date
    }
    static final class Item {
        int product, price, discount, discounted, count;
        String name, duration, date;
    }
    static final class Cart {
        final LinkedHashMap<Integer, Item> items = new LinkedHashMap<>();
        int cash;
        String code = "", message = "";
    }
    static final class Coupon {
        String code, kind;                              // kind: percent | fixed
        int amount, minSpend;
        LocalDate expires;
    }
    static final class Order {
        int id, woo, billId, cash, coupon, amount, count;
        String email, code, date;
        List<Item> items;
    }
    static final class Category {
        int id, position, modified;
        String type, title, colour;
        boolean forApp;
    }
    static final class Plan {
        int product, price, percent, discounted;
        String months;
    }
    static final class Post {
        int id, cat;
        String type, title, content, date, status = "publish";
        boolean thumbnail;
        final List<Plan> plans = new ArrayList<>();
    }
    /** One change-feed record: ts$post$cat$New|Modified$type$Delete|Trash|Updated. */
    record Change(int ts, int post, int cat, String age, String type, String kind) {}

    final Map<String, String> settings = new HashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final List<String> packages = new ArrayList<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Change> changes = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Cart> carts = new HashMap<>();
    final Map<String, Map<String, String>> billing = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Integer> pending = new HashMap<>();       // email -> order number of a started checkout
    final Map<Integer, Boolean> pendingPaid = new HashMap<>();  // order number -> paid at the payment step
    final List<Map<String, String>> freeTrials = new ArrayList<>();
    final List<String> resets = new ArrayList<>();
    final Random random = new Random(7);
    boolean paymentPaid;
    int lastStamp, nextPost = 1, nextProduct = 1, nextOrder = 1, nextWoo = 1001, nextBill = 1;

    // ---- seed -------------------------------------------------------------------------------

    static Store load(Path seed) {
        Store s = new Store();
        List<String> lines;
        try {
            lines = Files.readAllLines(seed, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed not readable: " + seed.toAbsolutePath(), e);
        }
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "setting" -> s.settings.put(f[1], f[2]);
                case "coupon" -> {
                    Coupon c = new Coupon();
                    c.code = f[1]; c.kind = f[2]; c.amount = Integer.parseInt(f[3]);
                    c.expires = LocalDate.parse(f[4]); c.minSpend = Integer.parseInt(f[5]);
                    s.coupons.put(c.code.toLowerCase(Locale.ROOT), c);
                }
                case "package" -> s.packages.add(f[1]);
                case "category" -> {
                    Category c = new Category();
                    c.id = Integer.parseInt(f[1]); c.type = f[2]; c.position = Integer.parseInt(f[3]);
                    c.colour = f[4]; c.forApp = f[5].equals("1"); c.modified = epoch(f[6]); c.title = f[7];
                    s.categories.put(c.id, c);
                }
                case "post" -> {
                    Post p = new Post();
                    p.id = Integer.parseInt(f[1]); p.cat = Integer.parseInt(f[2]); p.type = f[3]; p.date = f[4];
                    p.thumbnail = f[5].equals("yes"); p.title = f[6]; p.content = f[7];
                    s.posts.put(p.id, p);
                    s.nextPost = Math.max(s.nextPost, p.id + 1);
                    s.lastStamp = Math.max(s.lastStamp, appStamp(p.date));
                }
                case "plan" -> {
                    Plan p = s.plan(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), f[5]);
                    s.posts.get(Integer.parseInt(f[1])).plans.add(p);
                }
                default -> throw new IllegalStateException("unknown seed line: " + line);
            }
        }
        return s;
    }

    Plan plan(int product, int price, int percent, String months) {
        Plan p = new Plan();
        p.product = product; p.price = price; p.percent = percent; p.months = months;
        p.discounted = price - price * percent / 100;
        nextProduct = Math.max(nextProduct, product + 1);
        return p;
    }

    int setting(String key) { return Integer.parseInt(settings.getOrDefault(key, "0")); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String today() { return LocalDate.now().toString(); }

    static int epoch(String date) {
        try {
            return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** The post timestamp exactly as the app computes it (24-hour "HH", device zone, +19800 s). */
    static int appStamp(String date) {
        try {
            return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000) + 19800;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }
    User user(String email) { return users.get(key(email)); }
    Cart cart(String email) { return carts.computeIfAbsent(key(email), k -> new Cart()); }

    // ---- 1. accounts ------------------------------------------------------------------------

    String checkLogin(String email) { return user(email) == null ? "success" : "exist"; }

    String addUser(Map<String, String> p) {
        String email = p.getOrDefault("LoginEmail", "").trim();
        if (email.isEmpty() || !email.contains("@")) return "A valid email address is required";
        if (user(email) != null) return "Email address already exists";
        User u = new User();
        u.name = p.getOrDefault("LoginName", ""); u.email = email;
        u.password = p.getOrDefault("LoginPassword", ""); u.phone = p.getOrDefault("LoginPhone", "");
        u.photo = p.getOrDefault("LoginPhoto", ""); u.type = p.getOrDefault("LoginType", "other");
        u.status = p.getOrDefault("LoginStatus", "0"); u.device = p.getOrDefault("Device", "");
        u.loggedIn = u.status.equals("1");
        u.code = newCode();
        u.regDate = today();
        users.put(key(email), u);
        return "success";
    }

    private String newCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            String c = b.toString();
            if (users.values().stream().noneMatch(u -> u.code.equalsIgnoreCase(c))) return c;
        }
    }

    String getUser(String email) {
        User u = user(email);
        if (u == null) return "User not found";
        return Json.write(obj("user", obj("name", u.name, "email", u.email, "password", u.password,
                "phone", u.phone, "photo", u.photo, "type", u.type)));
    }

    String setLogin(String email, boolean in) {
        User u = user(email);
        if (u == null) return "User not found";
        u.loggedIn = in;
        return "success";
    }

    /** First completion (no phone yet) answers code#date so the app can make its referral row. */
    String registration(Map<String, String> p) {
        User u = user(p.get("email"));
        if (u == null) return "User not found";
        String phone = p.getOrDefault("phone_number", "").trim();
        for (User o : users.values())
            if (o != u && !phone.isEmpty() && phone.equals(o.phone)) return "Fail";
        boolean first = u.phone == null || u.phone.isEmpty();
        u.phone = phone;
        u.name = p.getOrDefault("user_name", u.name);
        u.device = p.getOrDefault("device_type", u.device);
        return first ? u.code + "#" + u.regDate : "sucsess";
    }

    String resetLink(String email) {
        User u = user(email);
        if (u == null) return "This email address is not registered.";
        if (!"other".equals(u.type)) return "This account signs in with " + u.type + "; it has no password to reset.";
        resets.add(u.email);
        return "success";
    }

    // ---- 2. referral and EP cash ------------------------------------------------------------

    int balance(User u) {
        int earned = u.accepted;
        for (Map<String, Object> r : u.referrals) earned += (Integer) r.get("u_amount");
        for (Order o : orders) if (o.email.equals(key(u.email))) earned -= o.cash;
        return earned;
    }

    String share(String email) {
        User u = user(email);
        if (u == null) return "User not found";
        return Json.write(obj("ep_share", obj("u_refer_code", u.code, "u_refer_by", u.referBy,
                "u_ep_cash", "" + balance(u), "u_refer_count", "" + u.referrals.size(),
                "u_registration_date", u.regDate, "r_share_amount", "" + setting("share_amount"),
                "r_refer_amount", "" + setting("accept_amount"), "e_amount", "" + u.accepted,
                "r_max_use", "" + setting("max_use"), "r_android_link", settings.getOrDefault("android_link", ""),
                "r_ios_link", settings.getOrDefault("ios_link", ""), "r_message", settings.getOrDefault("message", ""))));
    }

    String accept(String email, String code) {
        User u = user(email);
        if (u == null) return "User not found";
        code = code == null ? "" : code.trim();
        if (!code.matches("[A-Za-z0-9]{6}")) return "Invalid invitation code.";
        if (!u.referBy.isEmpty()) return "You have already accepted an invitation.";
        User owner = null;
        for (User o : users.values()) if (o.code.equalsIgnoreCase(code)) owner = o;
        if (owner == null) return "Invalid invitation code.";
        if (owner == u) return "You cannot accept your own invitation code.";
        u.referBy = owner.code;
        u.accepted = setting("accept_amount");
        owner.referrals.add(obj("u_name", u.name, "u_email", u.email, "u_amount", setting("share_amount"), "u_date", today()));
        return "success";
    }

    String epCash(String email) {
        User u = user(email);
        List<Object> refs = new ArrayList<>(), used = new ArrayList<>();
        if (u != null) {
            for (Map<String, Object> r : u.referrals)
                refs.add(obj("u_name", r.get("u_name"), "u_email", r.get("u_email"), "u_amount", "" + r.get("u_amount"), "u_date", r.get("u_date")));
            for (Order o : orders)
                if (o.email.equals(key(email)) && o.cash > 0)
                    used.add(obj("o_woo_id", "" + o.woo, "o_ep_cash", "" + o.cash, "o_date", o.date));
        }
        return Json.write(obj("ep_cash", obj("u_ep_cash", "" + (u == null ? 0 : balance(u)),
                "u_refer_count", "" + (u == null ? 0 : u.referrals.size()), "u_accept", "" + (u == null ? 0 : u.accepted),
                "refferals", refs, "used", used)));
    }

    // ---- 3. cart, coupons, billing, orders --------------------------------------------------

    Post postOfProduct(int product) {
        for (Post p : posts.values()) for (Plan pl : p.plans) if (pl.product == product) return p;
        return null;
    }

    String addToCart(String email, String productId) {
        if (user(email) == null) return "User not found";
        int id;
        try { id = Integer.parseInt(productId.trim()); } catch (RuntimeException e) { return "Invalid product"; }
        Post post = postOfProduct(id);
        if (post == null || !post.status.equals("publish")) return "Product not found";
        Plan plan = post.plans.stream().filter(pl -> pl.product == id).findFirst().get();
        Cart c = cart(email);
        Item it = c.items.get(id);
        if (it == null) {
            it = new Item();
            it.product = id; it.name = post.title; it.duration = plan.months; it.price = plan.price;
            it.discount = plan.percent; it.discounted = plan.discounted; it.date = now();
            c.items.put(id, it);
        }
        it.count++;
        revalidate(c);
        return "success";
    }

    int subtotal(Cart c) {
        int t = 0;
        for (Item it : c.items.values()) t += it.count * it.discounted;
        return t;
    }

    /** Null when the code may be used on this cart, else the reason. */
    String couponProblem(Coupon co, Cart c, String typed) {
        if (co == null) return "The coupon \"" + typed + "\" does not exist.";
        if (LocalDate.now().isAfter(co.expires)) return "This coupon has expired.";
        if (subtotal(c) < co.minSpend) return "The minimum spend for this coupon is " + co.minSpend + ".";
        return null;
    }

    int couponDiscount(Cart c) {
        Coupon co = coupons.get(c.code.toLowerCase(Locale.ROOT));
        if (co == null) return 0;
        int sub = subtotal(c);
        return co.kind.equals("percent") ? sub * co.amount / 100 : Math.min(co.amount, sub);
    }

    /** Drops an applied code that no longer fits the cart, keeping the reason as the message. */
    void revalidate(Cart c) {
        if (c.code.isEmpty()) return;
        String problem = couponProblem(coupons.get(c.code.toLowerCase(Locale.ROOT)), c, c.code);
        if (problem != null) { c.code = ""; c.message = problem; }
    }

    String getCart(String email) {
        Cart c = cart(email);
        revalidate(c);
        List<Object> items = new ArrayList<>();
        for (Item it : c.items.values())
            items.add(obj("p_post_id", "" + it.product, "p_name", it.name, "p_count", "" + it.count,
                    "p_discounted_price", "" + it.discounted, "c_date", it.date, "p_duration", it.duration,
                    "p_price", "" + it.price, "p_discount", "" + it.discount));
        return Json.write(obj("ep_cart", obj("u_cash", c.cash > 0 ? "" + c.cash : "",
                "u_code_discount", c.code.isEmpty() ? "" : "" + couponDiscount(c), "u_code", c.code,
                "u_message", c.message, "cart", items)));
    }

    private static final Pattern CART_ROW =
            Pattern.compile("\"p_post_id\"\\s*:\\s*\"?(-?\\d+)\"?\\s*,\\s*\"p_count\"\\s*:\\s*\"?(-?\\d+)\"?");

    String updateCart(String email, String array) {
        if (user(email) == null) return "User not found";
        if (array == null || !array.contains("cart")) return "Invalid cart data";
        Cart c = cart(email);
        Matcher m = CART_ROW.matcher(array);
        while (m.find()) {
            int id = Integer.parseInt(m.group(1)), count = Integer.parseInt(m.group(2));
            if (count <= 0) c.items.remove(id);
            else if (c.items.containsKey(id)) c.items.get(id).count = count;
        }
        revalidate(c);
        return "success";
    }

    String removeFromCart(String email, String productId) {
        Cart c = cart(email);
        Item removed = null;
        try { removed = c.items.remove(Integer.parseInt(productId.trim())); } catch (RuntimeException ignored) { }
        if (removed == null) return "This item is not in the cart";
        revalidate(c);
        return "success";
    }

    String applyCash(String email, String amount) {
        User u = user(email);
        if (u == null) return "User not found";
        int a;
        try { a = Integer.parseInt(amount.trim()); } catch (RuntimeException e) { return "Invalid amount"; }
        if (a <= 0) return "Invalid amount";
        if (a > balance(u)) return "need";
        if (a > setting("max_use")) return "max" + setting("max_use");
        cart(email).cash = a;
        return "success";
    }

    String removeDiscount(String email, String type) {
        Cart c = cart(email);
        if ("cash".equals(type)) c.cash = 0;
        else if ("coupon".equals(type)) { c.code = ""; c.message = ""; }
        else return "Unknown discount type";
        return "success";
    }

    /** The WebView page that applies a code to the email's cart. */
    String applyCoupon(String email, String typed) {
        Cart c = cart(email);
        typed = typed == null ? "" : typed.trim();
        String problem;
        if (typed.isEmpty()) problem = "Please enter a coupon code.";
        else problem = couponProblem(coupons.get(typed.toLowerCase(Locale.ROOT)), c, typed);
        if (problem == null) {
            c.code = coupons.get(typed.toLowerCase(Locale.ROOT)).code;
            c.message = "";
            return Pages.page("Coupon applied", "<p>Coupon " + Pages.esc(c.code) + " applied: discount " + couponDiscount(c) + ".</p>");
        }
        c.code = "";
        c.message = problem;
        return Pages.page("Coupon not applied", "<p>" + Pages.esc(problem) + "</p>");
    }

    String getCoupon(String email) {
        Cart c = cart(email);
        revalidate(c);
        if (!c.code.isEmpty()) return "ep_dis" + couponDiscount(c);
        return c.message.isEmpty() ? "No coupon has been applied." : c.message;
    }

    String billingDetails(Map<String, String> p) {
        String email = p.getOrDefault("email", "");
        if (user(email) == null) return "User not found";
        Map<String, String> old = billing.get(key(email));
        Map<String, String> b = new LinkedHashMap<>();
        b.put("id", old != null ? old.get("id") : "" + nextBill++);
        String[][] names = {{"name", "BillingName"}, {"lname", "BillinglName"}, {"address", "BillingAddress"},
                {"city", "BillingCity"}, {"country", "BillingCountry"}, {"state", "BillingState"},
                {"phone", "BillingPhone"}, {"email", "BillingEmail"}, {"zip", "BillingZip"}};
        for (String[] n : names) b.put(n[0], p.getOrDefault(n[1], "").trim());
        billing.put(key(email), b);
        return "success";
    }

    String getBilling(String email) {
        Map<String, String> b = billing.get(key(email));
        if (b == null) return "";
        Map<String, Object> out = new LinkedHashMap<>(b);
        out.remove("id");
        return Json.write(obj("billing", out));
    }

    Map<String, Object> orderJson(Order o, boolean list) {
        List<Object> products = new ArrayList<>();
        for (Item it : o.items)
            products.add(obj("p_post_id", "" + it.product, "p_name", it.name, "p_duration", it.duration,
                    "p_price", "" + it.price, "p_discount", "" + it.discount,
                    "p_discounted_price", "" + it.discounted, "p_count", "" + it.count));
        Map<String, Object> m = new LinkedHashMap<>();
        if (list) { m.put("o_woo_id", "" + o.woo); m.put("bill_id", "" + o.billId); m.put("o_id", "" + o.id); }
        else { m.put("bill_id", "" + o.billId); m.put("o_coupon_discount", "" + o.coupon); }
        m.put("o_amount", "" + o.amount);
        m.put("o_online_payment", "" + o.amount);
        m.put("o_ep_cash", "" + o.cash);
        m.put("o_items_count", "" + o.count);
        m.put("o_date", o.date);
        m.put("products", products);
        return m;
    }

    String orderHistory(String email) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).email.equals(key(email))) list.add(orderJson(orders.get(i), true));
        return Json.write(obj("ep_orders", list));
    }

    String orderItems(String orderId) {
        for (Order o : orders) if (("" + o.id).equals(orderId == null ? "" : orderId.trim())) return Json.write(obj("ep_orders", orderJson(o, false)));
        return "Order not found";
    }

    /** place_order_on_woocommers.php: starts a web checkout of the email's cart. */
    String placeOrder(String email) {
        User u = user(email);
        if (u == null) return Pages.page("Checkout", "<p>Unknown customer.</p>");
        Cart c = cart(email);
        if (c.items.isEmpty()) return Pages.page("Checkout", "<p>Your cart is empty.</p>");
        int woo = nextWoo++;
        pending.put(key(email), woo);
        pendingPaid.put(woo, false);
        return Pages.page("Checkout", "<p>Order #" + woo + " prepared for " + Pages.esc(u.email) + ": "
                + c.items.size() + " item(s), subtotal " + subtotal(c) + ", EP cash " + c.cash
                + ", EP code " + Pages.esc(c.code) + ".</p>");
    }

    /** The payment step: null when unpaid (no order), else the order number now paid. */
    Integer pay(String email) {
        Integer woo = pending.get(key(email));
        if (woo == null || !paymentPaid) return null;
        pendingPaid.put(woo, true);
        return woo;
    }

    /** The order-received return: a paid checkout becomes an order from the cart, which is emptied. */
    Order orderReceived(int woo) {
        for (Order o : orders) if (o.woo == woo) return o;
        if (!Boolean.TRUE.equals(pendingPaid.get(woo))) return null;
        String email = null;
        for (Map.Entry<String, Integer> e : pending.entrySet()) if (e.getValue() == woo) email = e.getKey();
        Cart c = cart(email);
        User u = user(email);
        if (c.items.isEmpty() || u == null) return null;
        Order o = new Order();
        o.id = nextOrder++; o.woo = woo; o.email = email; o.date = today();
        Map<String, String> b = billing.get(email);
        o.billId = b == null ? 0 : Integer.parseInt(b.get("id"));
        o.items = new ArrayList<>(c.items.values());
        for (Item it : o.items) o.count += it.count;
        revalidate(c);
        int sub = subtotal(c);
        o.code = c.code;
        o.coupon = c.code.isEmpty() ? 0 : couponDiscount(c);
        o.cash = Math.max(0, Math.min(c.cash, Math.min(balance(u), sub - o.coupon)));
        o.amount = Math.max(0, sub - o.coupon - o.cash);
        orders.add(o);
        carts.remove(email);
        pending.remove(email);
        pendingPaid.remove(woo);
        return o;
    }

    // ---- 4. free trial ----------------------------------------------------------------------

    String packages() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) b.append("<option value=\"").append(i + 1).append("\">").append(packages.get(i)).append("</option>");
        return b.toString();
    }

    String freeTrial(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), email = p.getOrDefault("email", "").trim();
        String phone = p.getOrDefault("phonenumber", "").trim(), pack = p.getOrDefault("package", "").trim();
        if (name.isEmpty()) return "Name is required";
        if (!email.contains("@")) return "A valid email address is required";
        if (!phone.matches("[0-9+().\\- ]{10}")) return "Phone number must be 10 characters";   // as the app's form checks it
        if (!packages.contains(pack)) return "Unknown package";
        Map<String, String> r = new LinkedHashMap<>();
        r.put("name", name); r.put("email", email); r.put("phonenumber", phone); r.put("package", pack); r.put("date", now());
        freeTrials.add(r);
        return "success";
    }

    // ---- 5. content feeds -------------------------------------------------------------------

    Map<String, Object> categoryJson(Category c) {
        long count = posts.values().stream().filter(p -> p.cat == c.id && p.status.equals("publish")).count();
        return obj("id", c.id, "slug", c.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "title", c.title, "description", "", "parent", 0, "post_count", count,
                "category_for_app", c.forApp ? "1" : "0", "icon", IMG + "cat-" + c.id + ".png",
                "background_color", c.colour, "category_type", c.type, "position", "" + c.position,
                "modified_date", "" + c.modified);
    }

    Map<String, Object> postJson(Post p, Set<String> include) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("type", p.type);
        m.put("title", p.title);
        m.put("content", p.content);
        m.put("date", p.date);
        if (p.thumbnail) m.put("thumbnail", IMG + "post-" + p.id + "-150x150.png");
        Map<String, Object> cf = new LinkedHashMap<>();
        if (SERVICE_TYPES.contains(p.type)) {
            List<String> price = new ArrayList<>(), pct = new ArrayList<>(), months = new ArrayList<>(), disc = new ArrayList<>(), ids = new ArrayList<>();
            for (Plan pl : p.plans) {
                price.add("" + pl.price); pct.add("" + pl.percent); months.add(pl.months);
                disc.add("" + pl.discounted); ids.add("" + pl.product);
            }
            cf.put("price_of_plan", price); cf.put("discount_in_percentage", pct);
            cf.put("duration_of_plan_in_month", months); cf.put("discounted_price", disc); cf.put("order_id_prefix", ids);
        }
        m.put("custom_fields", cf);
        if (include != null) m.keySet().removeIf(k -> !k.equals("id") && !include.contains(k));
        return m;
    }

    String feed(Map<String, String> q) {
        String method = q.getOrDefault("json", "");
        Set<String> include = q.containsKey("include") ? new HashSet<>(Arrays.asList(q.get("include").split(","))) : null;
        switch (method) {
            case "get_category_index" -> {
                List<Object> list = new ArrayList<>();
                for (Category c : categories.values()) list.add(categoryJson(c));
                return Json.write(obj("status", "ok", "count", list.size(), "categories", list));
            }
            case "get_posts", "get_recent_posts" -> {
                Set<String> types = new HashSet<>(Arrays.asList(q.getOrDefault("post_type", "post").split(",")));
                String cat = q.getOrDefault("cat", "").replace("'", "").replace("\"", "").trim();
                int count = Integer.MAX_VALUE;
                try { if (q.containsKey("count")) count = Integer.parseInt(q.get("count").trim()); } catch (NumberFormatException ignored) { }
                List<Post> found = posts.values().stream()
                        .filter(p -> p.status.equals("publish") && types.contains(p.type))
                        .filter(p -> cat.isEmpty() || cat.equals("" + p.cat))
                        .sorted(Comparator.comparing((Post p) -> p.date).reversed()).limit(count).toList();
                List<Object> list = new ArrayList<>();
                for (Post p : found) list.add(postJson(p, include));
                return Json.write(obj("status", "ok", "count", list.size(), "count_total", list.size(), "pages", 1, "posts", list));
            }
            case "get_post" -> {
                Post p = null;
                try { p = posts.get(Integer.parseInt(q.getOrDefault("post_id", "").trim())); } catch (NumberFormatException ignored) { }
                String type = q.get("post_type");
                if (p == null || !p.status.equals("publish") || (type != null && !type.equals(p.type)))
                    return Json.write(obj("status", "error", "error", "Not found."));
                return Json.write(obj("status", "ok", "post", postJson(p, include)));
            }
            default -> { return Json.write(obj("status", "error", "error", "Unknown method '" + method + "'.")); }
        }
    }

    /** DataPulling.php: change records newer than the app's stamp, oldest first, space separated. */
    String changesSince(String old) {
        int since;
        try { since = Integer.parseInt(old.trim()); } catch (RuntimeException e) { return ""; }
        StringBuilder b = new StringBuilder();
        for (Change c : changes) {
            if (c.ts() <= since) continue;
            if (b.length() > 0) b.append(' ');
            b.append(c.ts()).append('$').append(c.post()).append('$').append(c.cat()).append('$')
             .append(c.age()).append('$').append(c.type()).append('$').append(c.kind());
        }
        return b.toString();
    }

    /** DataPullingCategories.php: "" when no category changed after the stamp. */
    String categoriesSince(String old) {
        int since;
        try { since = Integer.parseInt(old.trim()); } catch (RuntimeException e) { return ""; }
        StringBuilder b = new StringBuilder();
        for (Category c : categories.values())
            if (c.modified > since) b.append(b.length() > 0 ? " " : "").append(c.modified).append('$').append(c.id);
        return b.toString();
    }

    /** Next change stamp: on the app's scale and always after everything earlier. */
    int stamp() {
        lastStamp = Math.max(appStamp(now()), lastStamp + 1);
        return lastStamp;
    }

    Category categoryOfType(String type) {
        for (Category c : categories.values()) if (c.type.equals(type)) return c;
        throw new IllegalArgumentException("no category of type " + type);
    }

    Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw new IllegalArgumentException("no post " + id);
        return p;
    }

    int addPost(String categoryType, String postType, String title, String content) {
        Post p = new Post();
        p.id = nextPost++; p.cat = categoryOfType(categoryType).id; p.type = postType;
        p.title = title; p.content = content; p.date = now(); p.thumbnail = postType.equals("media-image");
        posts.put(p.id, p);
        changes.add(new Change(stamp(), p.id, p.cat, "New", p.type, "Updated"));
        return p.id;
    }

    int addPlan(int postId, int price, int percent, String months) {
        Plan pl = plan(nextProduct, price, percent, months);
        post(postId).plans.add(pl);
        return pl.product;
    }

    void modifyPost(int id, String title, String content) {
        Post p = post(id);
        if (title != null) p.title = title;
        if (content != null) p.content = content;
        changes.add(new Change(stamp(), p.id, p.cat, "Modified", p.type, "Updated"));
    }

    void trashPost(int id) {
        Post p = post(id);
        p.status = "trash";
        changes.add(new Change(stamp(), p.id, p.cat, "Modified", p.type, "Trash"));
    }

    void deletePost(int id) {
        Post p = post(id);
        posts.remove(id);
        changes.add(new Change(stamp(), p.id, p.cat, "Modified", p.type, "Delete"));
    }

    void changeCategory(int id, String title, String colour) {
        Category c = categories.get(id);
        if (c == null) throw new IllegalArgumentException("no category " + id);
        if (title != null) c.title = title;
        if (colour != null) c.colour = colour;
        int max = categories.values().stream().mapToInt(x -> x.modified).max().orElse(0);
        c.modified = Math.max((int) (System.currentTimeMillis() / 1000), max + 1);
    }
}
