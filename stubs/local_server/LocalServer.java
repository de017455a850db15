// Local stand-in for the app's account, sync, billing and blog backends (the HTTP API that
// ru.ralmezo.everhelpersdk calls), for tests and the start command. It keeps its state in memory,
// seeded from local_server/data.json, and serves on 127.0.0.1 only. Not the real service.
// The AWS part (Cognito, Cognito Sync, DynamoDB, S3; content from local_server/content.json) is in AwsService.
package local_server;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LocalServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SESSION_HEADER = "EverHelper-Session-ID";
    private static final Pattern MEDIA_ID = Pattern.compile("/ru/blog/wp-json/wp/v2/media/(\\d+)");
    private static final Pattern MEDIA_FILE = Pattern.compile("/ru/blog/wp-content/uploads/media-(\\d+)(?:-(\\d+)x(\\d+))?\\.png");

    static class Account {
        String login, password, firstname, lastname, registerDate, avatar, identityId;
        boolean premium;
    }

    static class Upload {
        String type, url;
        byte[] data;
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] data;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();      // login -> account
    private final Map<String, String> sessions = new HashMap<>();       // session id -> login
    private final Map<String, Integer> failures = new HashMap<>();      // login -> wrong passwords in a row
    private final Map<String, String[]> challenges = new HashMap<>();   // state -> {login, answer}
    private final Map<String, String> cognito = new HashMap<>();        // OpenID token -> identity id
    private final Map<String, Upload> uploads = new HashMap<>();        // stored name -> file
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<Integer, JsonObject> media = new LinkedHashMap<>();
    private final int challengeAfter;
    private final AwsService aws;

    private LocalServer(int port) throws IOException {
        JsonObject data = GSON.fromJson(loadData("data.json"), JsonObject.class);
        challengeAfter = data.has("challengeAfterFailures") ? data.get("challengeAfterFailures").getAsInt() : 0;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = newAccount(str(a, "login"), str(a, "password"), str(a, "firstname"), str(a, "lastname"));
            if (a.has("register_date")) acc.registerDate = str(a, "register_date");
        }
        for (JsonElement e : data.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("media")) media.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        aws = new AwsService(this, GSON.fromJson(loadData("content.json"), JsonObject.class));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static LocalServer start(int port) {
        try {
            return new LocalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Identity id that user:getCognitoToken handed out with this OpenID token, or null. */
    public synchronized String identityForToken(String token) {
        return cognito.get(token);
    }

    /** Credentials handed out by the Cognito stand-in to this identity so far. */
    public synchronized int awsCredentialsIssued(String identityId) {
        return aws.credentialsIssued(identityId);
    }

    /** A Cognito Sync record's value as the server holds it for this identity (null when absent). */
    public synchronized String syncRecord(String identityId, String dataset, String key) {
        return aws.record(identityId, dataset, key);
    }

    /** Premium of an account: user:info reports it and billing accepts any purchase when set. */
    public synchronized void setPremium(String login, boolean premium) {
        Account acc = accounts.get(norm(login));
        if (acc == null) throw new IllegalArgumentException("no account " + login);
        acc.premium = premium;
    }

    /** The answer expected for a challenge state, for tests (the app shows it as an image). */
    public synchronized String challengeAnswer(String state) {
        String[] c = challenges.get(state);
        return c == null ? null : c[1];
    }

    public static void main(String[] args) {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println(server.baseUrl());
    }

    private static String loadData(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("/local_server/" + name)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Paths.get("stubs/local_server/" + name));
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // A request path starting with "//" is parsed as an authority; put it back.
            String path = ((uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath()).replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            byte[] in = ex.getRequestBody().readAllBytes();
            Reply r;
            try {
                synchronized (this) {
                    r = aws.handle(ex.getRequestMethod(), path, query(uri.getRawQuery()), ex.getRequestHeaders(), in, base);
                    if (r == null) {
                        r = route(ex.getRequestMethod(), path, query(uri.getRawQuery()), in,
                                ex.getRequestHeaders().getFirst(SESSION_HEADER), ex.getRequestHeaders().getFirst("Content-Type"), base);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = json(error(-10, "server error: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(r.data.length));
                ex.sendResponseHeaders(r.status, -1);
            } else {
                ex.sendResponseHeaders(r.status, r.data.length);
                ex.getResponseBody().write(r.data);
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> q, byte[] in, String sid, String contentType, String base) {
        boolean post = method.equals("POST"), get = method.equals("GET");
        if (post && path.equals("/")) return json(sync(body(in), sid));
        if (post && path.equals("/auth/api/register")) return json(register(body(in)));
        if (post && path.equals("/auth/api/auth")) return json(signIn(body(in)));
        if (post && path.equals("/auth/api/remind")) return json(accounts.containsKey(norm(str(body(in), "login"))) ? new JsonObject() : error(-7, "user does not exist"));
        if (post && path.equals("/auth/api/challenge")) return json(challenge(body(in)));
        if (post && path.equals("/auth/openidconnect.php")) return json(social(q.get("provider"), q.get("oauth_email_key")));
        if (post && path.equals("/files:preupload")) return json(upload(in, contentType, sid, base));
        if (get && path.equals("/billing/wh/gplay.php")) return json(billing(q, sid));
        if (get && path.startsWith("/files/") && uploads.containsKey(path.substring(7))) {
            Upload u = uploads.get(path.substring(7));
            return new Reply(200, u.type, u.data);
        }
        if (get && path.equals("/ru/blog/wp-json/wp/v2/posts")) return json(blogPosts(q, base));
        if (get && path.equals("/ru/blog/wp-json/wp/v2/media")) return json(attachments(q.get("parent"), base));
        Matcher m = MEDIA_ID.matcher(path);
        if (get && m.matches() && media.containsKey(Integer.parseInt(m.group(1)))) return json(mediaJson(media.get(Integer.parseInt(m.group(1))), base));
        m = MEDIA_FILE.matcher(path);
        if (get && m.matches() && media.containsKey(Integer.parseInt(m.group(1)))) {
            JsonObject md = media.get(Integer.parseInt(m.group(1)));
            int w = m.group(2) != null ? Integer.parseInt(m.group(2)) : 768, h = m.group(3) != null ? Integer.parseInt(m.group(3)) : 432;
            return new Reply(200, "image/png", png(w, h, Integer.parseInt(str(md, "color").substring(1), 16), null));
        }
        for (JsonObject p : posts) {
            if (get && path.equals("/ru/blog/" + str(p, "slug") + "/")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(p, "title") + "</title></head><body><h1>"
                        + str(p, "title") + "</h1>" + str(p, "content") + "</body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Reply(404, "application/json; charset=utf-8", GSON.toJson(error(-10, "no such resource: " + method + " " + path)).getBytes(StandardCharsets.UTF_8));
    }

    // ---- accounts and sign-in

    private Account newAccount(String login, String password, String firstname, String lastname) {
        Account acc = new Account();
        acc.login = norm(login);
        acc.password = password;
        acc.firstname = firstname;
        acc.lastname = lastname;
        acc.registerDate = LocalDate.now().toString();
        accounts.put(acc.login, acc);
        return acc;
    }

    /** The token body that NimbusTokenResObj reads; every call opens a new session. */
    private JsonObject session(Account acc) {
        String sid = hex(16);
        sessions.put(sid, acc.login);
        return obj("body", obj("sessionId", sid, "id", acc.login));
    }

    private JsonObject register(JsonObject b) {
        String login = norm(str(b, "login")), password = str(b, "password");
        if (login == null || !login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(-25, "invalid login");
        if (password == null || password.isEmpty()) return error(-5, "password required");
        if (accounts.containsKey(login)) return error(-4, "user already exists");
        return session(newAccount(login, password, str(b, "firstname"), str(b, "lastname")));
    }

    private JsonObject signIn(JsonObject b) {
        Account acc = accounts.get(norm(str(b, "login")));
        if (acc == null) return error(-7, "user does not exist");
        if (acc.password == null || !acc.password.equals(str(b, "password"))) {
            failures.merge(acc.login, 1, Integer::sum);
            return error(-6, "wrong login or password");
        }
        // After several wrong passwords in a row, a right one still has to pass a challenge.
        if (challengeAfter > 0 && failures.getOrDefault(acc.login, 0) >= challengeAfter) return newChallenge(acc);
        failures.remove(acc.login);
        return session(acc);
    }

    private JsonObject newChallenge(Account acc) {
        String state = hex(12), answer = String.valueOf(1000 + random.nextInt(9000));
        challenges.put(state, new String[]{acc.login, answer});
        byte[] image = png(200, 80, 0xffffff, answer);
        JsonObject c = obj("type", "captcha", "state", state, "image", Base64.getEncoder().encodeToString(image));
        JsonObject e = error(-26, "challenge required");
        e.add("body", obj("challenge", c));
        return e;
    }

    private JsonObject challenge(JsonObject b) {
        String[] c = challenges.remove(String.valueOf(str(b, "state")));
        if (c == null || !accounts.containsKey(c[0])) return error(-6, "unknown challenge state");
        Account acc = accounts.get(c[0]);
        if (!c[1].equals(String.valueOf(str(b, "answer")).trim())) return newChallenge(acc);
        failures.remove(acc.login);
        return session(acc);
    }

    /** The access token comes from the app's sign-in stand-in and names the account: "provider:email" or "email". */
    private JsonObject social(String provider, String token) {
        if (!"google".equals(provider) && !"facebook".equals(provider)) return error(-5, "unknown provider");
        if (token == null || token.isEmpty()) return error(-6, "no access token");
        int colon = token.indexOf(':');
        if (colon >= 0 && !token.substring(0, colon).equals(provider)) return error(-6, "token is for another provider");
        String email = norm(token.substring(colon + 1));
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return error(-6, "token names no account");
        Account acc = accounts.get(email);
        if (acc == null) acc = newAccount(email, null, email.substring(0, email.indexOf('@')), "");
        return session(acc);
    }

    // ---- sync host, upload, billing

    private JsonObject sync(JsonObject req, String sid) {
        String action = str(req, "action");
        JsonObject b = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
        Account acc = sid == null ? null : accounts.get(sessions.get(sid));
        if ("user:getCognitoToken".equals(action)) {
            boolean guest = !b.has("guest") || b.get("guest").getAsBoolean();
            if (!guest && acc == null) return error(-6, "unknown session");
            String identity = "us-east-1:" + UUID.randomUUID();
            if (!guest) {
                if (acc.identityId == null) acc.identityId = identity;
                identity = acc.identityId;
            }
            String token = "oidc." + hex(24);
            cognito.put(token, identity);
            return obj("body", obj("identityId", identity, "token", token));
        }
        if (acc == null) return error(-6, "unknown session");
        if ("user:info".equals(action)) {
            String info = b.has("info") ? b.get("info").toString() : "[\"premium\",\"avatar\"]";
            JsonObject p = obj("login", acc.login, "firstname", acc.firstname, "lastname", acc.lastname, "register_date", acc.registerDate);
            if (info.contains("\"avatar\"") && acc.avatar != null) p.add("avatar", obj("url", acc.avatar));
            if (info.contains("\"premium\"")) {
                JsonArray premium = new JsonArray();
                premium.add(obj("type", "mind", "active", acc.premium, "subscriptionType", acc.premium ? "subscription" : "none",
                        "end_date", acc.premium ? LocalDate.now().plusYears(1).toString() : null));
                p.add("premium", premium);
            }
            return obj("body", p);
        }
        if ("user:update".equals(action)) {
            if (b.has("avatar")) {
                String name = str(b.getAsJsonObject("avatar"), "tempFileName");
                Upload u = name == null ? null : uploads.get(name.substring(name.lastIndexOf('/') + 1));
                if (u == null) return error(-5, "unknown tempFileName");
                acc.avatar = u.url;
            }
            if (b.has("firstname")) acc.firstname = str(b, "firstname");
            if (b.has("lastname")) acc.lastname = str(b, "lastname");
            return new JsonObject();
        }
        return error(-5, "unknown action " + action);
    }

    /** multipart/form-data; stores part file1 and answers its address. */
    private JsonObject upload(byte[] in, String contentType, String sid, String base) {
        if (sid == null || !sessions.containsKey(sid)) return error(-6, "unknown session");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!bm.find()) return error(-5, "not multipart");
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the split.
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (!name.find() || !name.group(1).equals("file1")) continue;
            String body = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String fileName = file.find() ? file.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "file";
            Upload u = new Upload();
            u.type = type.find() ? type.group(1) : "application/octet-stream";
            u.data = body.getBytes(StandardCharsets.ISO_8859_1);
            String stored = hex(8) + "-" + fileName;
            u.url = base + "files/" + stored;
            uploads.put(stored, u);
            return obj("body", obj("files", obj("file1", u.url)));
        }
        return error(-5, "no part file1");
    }

    private JsonObject billing(Map<String, String> q, String sid) {
        Account acc = sid == null ? null : accounts.get(sessions.get(sid));
        if (acc == null) return error(-6, "unknown session");
        if (q.get("token") == null || q.get("subscriptionId") == null) return error(-5, "token and subscriptionId required");
        // No store to verify purchases against: only a purchase that a test made in the billing stand-in (or an
        // account a test set premium) counts as paid.
        boolean paid = acc.premium || BillingProcessor.isTestPurchase(q.get("subscriptionId"), q.get("token"));
        return paid ? new JsonObject() : error(-20, "purchase not verified");
    }

    // ---- blog

    private JsonArray blogPosts(Map<String, String> q, String base) {
        // WordPress answers a per_page outside 1 to 100 with a 400 error, while this stub clamps
        // it into that range, so 0 gives 1 post and 500 gives 100. A per_page that is not a number
        // throws here and comes back through handle as a 200 reply with error code -10.
        int n = Math.max(1, Math.min(100, q.containsKey("per_page") ? Integer.parseInt(q.get("per_page")) : 10));
        JsonArray out = new JsonArray();
        // WordPress sorts posts newest first and pages through them with the page parameter. This
        // stub returns the first n posts in the order data.json lists them and ignores page and
        // every other parameter except per_page.
        for (JsonObject p : posts.subList(0, Math.min(n, posts.size()))) {
            int id = p.get("id").getAsInt(), featured = p.has("featured_media") ? p.get("featured_media").getAsInt() : 0;
            String api = base + "ru/blog/wp-json/wp/v2/";
            JsonObject links = obj("self", arr(obj("href", api + "posts/" + id)), "wp:attachment", arr(obj("href", api + "media?parent=" + id)));
            if (featured != 0) links.add("wp:featuredmedia", arr(obj("embeddable", true, "href", api + "media/" + featured)));
            out.add(obj("id", id, "date", str(p, "date"), "slug", str(p, "slug"), "type", "post", "link", base + "ru/blog/" + str(p, "slug") + "/",
                    "title", obj("rendered", str(p, "title")), "excerpt", obj("rendered", str(p, "excerpt"), "protected", false),
                    "featured_media", featured, "_links", links));
        }
        return out;
    }

    private JsonArray attachments(String parent, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject m : media.values()) {
            if (parent == null || String.valueOf(m.get("post")).equals(parent)) out.add(mediaJson(m, base));
        }
        return out;
    }

    private JsonObject mediaJson(JsonObject m, String base) {
        String file = base + "ru/blog/wp-content/uploads/media-" + m.get("id").getAsInt();
        JsonObject medium = obj("source_url", file + "-300x169.png", "width", 300, "height", 169, "mime_type", "image/png");
        JsonObject large = obj("source_url", file + ".png", "width", 768, "height", 432, "mime_type", "image/png");
        return obj("id", m.get("id").getAsInt(), "post", m.get("post").getAsInt(), "media_type", "image", "mime_type", "image/png",
                "source_url", file + ".png", "media_details", obj("width", 768, "height", 432, "sizes", obj("medium", medium, "medium_large", large)));
    }

    // ---- images

    // Seven-segment masks (bits a..g) for the digits 0-9.
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** A plain PNG: one colour with a lighter disc, or, with text, dark digits drawn as segments. */
    static byte[] png(int w, int h, int rgb, String digits) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int light = ((rgb >> 1) & 0x7f7f7f) + 0x808080;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - w * 2 / 3, dy = y - h / 2;
                img.setRGB(x, y, digits == null && dx * dx + dy * dy < h * h / 9 ? light : rgb);
            }
        }
        for (int i = 0; digits != null && i < digits.length(); i++) {
            int mask = SEGMENTS[digits.charAt(i) - '0'], x = 20 + i * 45, y = 10, s = 26, t = 5;
            int[][] seg = {{x, y, s, t}, {x + s, y, t, s}, {x + s, y + s, t, s}, {x, y + 2 * s, s + t, t},
                    {x, y + s, t, s}, {x, y, t, s}, {x, y + s, s, t}};
            for (int k = 0; k < 7; k++) {
                if ((mask >> k & 1) == 0) continue;
                for (int yy = seg[k][1]; yy < seg[k][1] + seg[k][3]; yy++)
                    for (int xx = seg[k][0]; xx < seg[k][0] + seg[k][2]; xx++) img.setRGB(xx, yy, 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- small helpers

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** errorCode is what BaseResponse.getError maps (-4 exists, -6 auth failed, -7 no user, -25 bad login, -26 challenge). */
    private static JsonObject error(int code, String message) {
        return obj("errorCode", code, "errorMessage", message);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static JsonObject body(byte[] in) {
        try {
            JsonElement e = GSON.fromJson(new String(in, StandardCharsets.UTF_8), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String norm(String login) {
        return login == null ? null : login.trim().toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
