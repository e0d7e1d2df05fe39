// Stand-in server for the coin ticker API and the ICO API, which can't be reached from here.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the two web APIs the app calls, which can't be reached here: the coin ticker
 * (GET /v1/ticker/[?convert=CODE]) and the ICO list (GET /public/v1/). It serves on loopback,
 * computes its answers from the data files beside it (coins.json, rates.json, icos.json), and
 * also serves the ICOs' images (/images/ID.png) and pages (/ico/ID).
 */
public class ApiServer {
    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port (0 for any free one). */
    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/ticker/", exchange -> answer(exchange, ticker(exchange)));
        server.createContext("/public/v1/", exchange -> answer(exchange, icos(exchange)));
        server.createContext("/images/", exchange -> send(exchange, 200, "image/png", data("ico.png")));
        server.createContext("/ico/", exchange -> answer(exchange, page(exchange)));
        server.start();
        return new ApiServer(server);
    }

    /** The scheme and host to give the app as its "api.host", e.g. http://127.0.0.1:8089. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An answer's status, content type and body. */
    private static final class Answer {
        final int status;
        final String type;
        final String body;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer ticker(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String code = null;
        BigDecimal rate = null;
        // Only a query that starts with convert= is read, and everything after it is taken as the
        // currency code. So the start and limit parameters, which the real ticker API accepts for
        // paging its list, never narrow the coins sent here.
        if (query != null && query.startsWith("convert=")) {
            code = query.substring("convert=".length()).toUpperCase(Locale.ROOT);
            JsonElement known = json("rates.json", "rates").getAsJsonObject().get(code);
            if (known == null) {
                return error(400, "invalid value for \"convert\": " + code);
            }
            rate = known.getAsBigDecimal();
        }
        JsonArray coins = json("coins.json", "coins").getAsJsonArray();
        BigDecimal bitcoin = null;
        for (JsonElement coin : coins) {
            if ("BTC".equals(coin.getAsJsonObject().get("symbol").getAsString())) {
                bitcoin = coin.getAsJsonObject().get("price_usd").getAsBigDecimal();
            }
        }
        for (JsonElement element : coins) {
            JsonObject coin = element.getAsJsonObject();
            BigDecimal price = coin.get("price_usd").getAsBigDecimal();
            coin.addProperty("price_btc", plain(price.divide(bitcoin, 8, RoundingMode.HALF_UP)));
            if (rate != null) {
                String suffix = "_" + code.toLowerCase(Locale.ROOT);
                coin.addProperty("price" + suffix, plain(price.multiply(rate)));
                coin.addProperty("24h_volume" + suffix, plain(coin.get("24h_volume_usd").getAsBigDecimal().multiply(rate)));
                coin.addProperty("market_cap" + suffix, plain(coin.get("market_cap_usd").getAsBigDecimal().multiply(rate)));
            }
        }
        return new Answer(200, "application/json", coins.toString());
    }

    /** Each ICO goes to "upcoming", "live" or "finished" by its start and end time against now. */
    private static Answer icos(HttpExchange exchange) throws IOException {
        JsonObject groups = new JsonObject();
        for (String group : new String[]{"live", "upcoming", "finished"}) {
            groups.add(group, new JsonArray());
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        long now = System.currentTimeMillis();
        for (JsonElement element : json("icos.json", "icos").getAsJsonArray()) {
            JsonObject ico = element.getAsJsonObject();
            String id = ico.remove("id").getAsString();
            ico.addProperty("image", host + "/images/" + id + ".png");
            ico.addProperty("icowatchlist_url", host + "/ico/" + id);
            ico.addProperty("website_link", host + "/ico/" + id);
            String zone = ico.get("timezone").getAsString();
            try {
                long start = time(ico.get("start_time").getAsString(), zone);
                long end = time(ico.get("end_time").getAsString(), zone);
                String group = now < start ? "upcoming" : now <= end ? "live" : "finished";
                groups.getAsJsonArray(group).add(ico);
            } catch (ParseException e) {
                return error(500, "bad time in icos.json: " + e.getMessage());
            }
        }
        JsonObject body = new JsonObject();
        body.add("ico", groups);
        return new Answer(200, "application/json", body.toString());
    }

    /** A small page for one ICO, the page its card opens. */
    private static Answer page(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/ico/".length());
        for (JsonElement element : json("icos.json", "icos").getAsJsonArray()) {
            JsonObject ico = element.getAsJsonObject();
            if (ico.get("id").getAsString().equals(id)) {
                return new Answer(200, "text/html; charset=utf-8", "<html><body><h1>" + ico.get("name").getAsString()
                        + "</h1><p>" + ico.get("description").getAsString() + "</p><p>" + ico.get("start_time").getAsString()
                        + " to " + ico.get("end_time").getAsString() + " " + ico.get("timezone").getAsString() + "</p></body></html>");
            }
        }
        return error(404, "no ICO " + id);
    }

    private static long time(String text, String zone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        Date date = format.parse(text);
        return date.getTime();
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Answer(status, "application/json", body.toString());
    }

    /** The given member of a data file, read anew for each answer. */
    private static JsonElement json(String name, String member) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get(member);
        }
    }

    private static byte[] data(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        send(exchange, answer.status, answer.type, answer.body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
