// Stands in for the app's server: what the cart, order and wallet screens leave with it
// (addresses, orders, wallets, bank cards), and its fixed lists (cancel reasons, banks).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Trade {

    final Recepients recepients = new Recepients();
    final Orders orders = new Orders(read("cancel-reasons.json"));
    final Wallets wallets = new Wallets();
    final BankCards bankCards = new BankCards(read("banks.json"));

    /** Order dates as the order screens show them, e.g. "2016-03-12 14:30:05". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Trade-record dates, e.g. "20160312143005": the wallet groups records by the first 8 digits. */
    static String compactNow() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** A money amount as the app sends it ("12.50"); a missing or bad one is refused. */
    static double requireAmount(Request request, String name) throws ApiError {
        try {
            return Double.parseDouble(request.require(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + name);
        }
    }

    /** Cents-exact sum for money kept as double. */
    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JsonElement read(String name) {
        InputStream in = Trade.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        try {
            try {
                return JsonParser.parseReader(new InputStreamReader(in, Request.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
