// Stand-in for the app's web server, for tests and local runs: the HTML pages the app's WebViews
// load (coupon, checkout, payment, order received, technical analysis) and the solid-colour PNG
// placeholders served for category icons and post thumbnails.
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class Pages {
    private Pages() {}

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** check-out/?mobile_app_checkout=yes: the app fills in the customer with setBillingDetail(email). */
    static String checkout() {
        return page("Checkout", """
                <p id="customer">Customer: (not set)</p>
                <form id="pay" method="get" action="/check-out/pay/">
                <input type="hidden" id="email" name="email" value="">
                <button type="submit">Place order</button></form>
                <script>
                function setBillingDetail(email){document.getElementById('email').value=email;
                document.getElementById('customer').textContent='Customer: '+email;}
                </script>""");
    }

    static String declined(String why) {
        return page("Payment not completed", "<p>" + esc(why) + "</p><p><a id=\"back\" href=\"/check-out/?mobile_app_checkout=yes\">Back to checkout</a></p>");
    }

    static String received(Store.Order o) {
        return page("Order received", "<p id=\"order\">Thank you. Order #" + o.woo + " has been received: " + o.count
                + " item(s), EP cash " + o.cash + ", EP code discount " + o.coupon + ", paid " + o.amount + ".</p>"
                + "<p id=\"msg\"></p><script>function MobileAppOrderPlaced(email,order,key){"
                + "document.getElementById('msg').textContent='Order #'+order+' placed for '+email;}</script>");
    }

    static String technicalAnalysis() {
        return page("Technical analysis", "<p>Daily charts and levels: support, resistance, moving averages.</p>"
                + "<ul><li><a href=\"/technical-analysis/?mobile_app_stock=yes&amp;chart=nifty\">NIFTY</a></li>"
                + "<li><a href=\"/technical-analysis/?mobile_app_stock=yes&amp;chart=sensex\">SENSEX</a></li></ul>");
    }

    /** A 96x96 PNG of one colour derived from the name ("-150x150" ignored, as the app strips it). */
    static synchronized byte[] png(String name) {
        String base = name.replace("-150x150", "");
        return PNGS.computeIfAbsent(base, n -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
