// Part of the stand-in backend (stubs/server): the HTTP server, its routing and the issued codes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the JSON API under any ".../app/" root, the two GraphQL
 * endpoints, the object storage and the cell-signal sampler's report, on 127.0.0.1 only. Start it
 * with {@link #start(int)} or {@code main(new String[]{"8090"})}.
 */
public class StubServer {

    /** The API areas; a path ".../app/{area}/..." (".../devApp/..." in debug, or "/{area}/...") goes to the area's handler. */
    private static final Pattern API_PATH = Pattern.compile(
            "^(?:/[^/]+)*?/(?:app|devApp)/(user|base|template|task|village|favorite|message|income|address|prize|growthTask|graphql|demo)(/.*)?$"
            + "|^/(user|base|template|task|village|favorite|message|income|address|prize|growthTask|graphql|demo)(/.*)?$");

    /** Any other path under an ".../app/" (or ".../devApp/") root: answered with the error envelope. */
    private static final Pattern OTHER_API_PATH = Pattern.compile("^/(?:[^/]+/)*?(?:app|devApp)(/.+)$");

    /** Where the sampler posts its samples (a JSON array of rows). */
    private static final String SAMPLE_PATH = "/signalcheck-api/rest/sample";

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Map<String, Call.Api> apis = new HashMap<String, Call.Api>();
    private final StorageApi storage;

    private StubServer(int port) throws IOException {
        store = Store.load();
        storage = new StorageApi(store);
        UserApi user = new UserApi(store);
        apis.put("user", user);
        apis.put("base", new BaseApi(store));
        TaskApi task = new TaskApi(store);
        apis.put("template", task);
        apis.put("task", task);
        apis.put("demo", task);
        VillageApi village = new VillageApi(store);
        apis.put("village", village);
        apis.put("favorite", village);
        MessageApi message = new MessageApi(store);
        apis.put("message", message);
        apis.put("growthTask", message);
        IncomeApi income = new IncomeApi(store);
        apis.put("income", income);
        apis.put("address", income);
        apis.put("prize", income);
        apis.put("graphql", new GraphQLApi(store));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last picture captcha issued to the session (plain text), or null. */
    public String captcha(String sszId) {
        synchronized (store) {
            return store.captchas.get(sszId);
        }
    }

    /** The last SMS or voice code "sent" to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.Sms sms = store.sms.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** The phone of the user the session is logged in as, or null (no session or anonymous). */
    public String userOf(String sszId) {
        synchronized (store) {
            Integer id = store.sessions.get(sszId);
            return id == null ? null : Handler.strOf(store.users.get(id), "phone");
        }
    }

    /** The stored bytes of an object, or null. */
    public byte[] object(String bucket, String key) {
        synchronized (store) {
            return store.objects.get(bucket + "/" + key);
        }
    }

    /** Audits a submitted task as the back office would: pass credits its bonus, fail rejects it. */
    public boolean audit(int customTaskId, boolean pass, String remark) {
        synchronized (store) {
            return store.audit(customTaskId, pass, remark);
        }
    }

    /** Freezes the user's account as the back office would (its logins are refused with 411). */
    public void freeze(String phone) {
        synchronized (store) {
            store.findUser(phone).addProperty("frozen", true);
        }
    }

    /** Publishes a new app version in the version files, as the back office would (forced: the old one may not run). */
    public void publish(String versionName, boolean forceUpgrade) {
        synchronized (store) {
            com.google.gson.JsonObject v = store.seed.getAsJsonObject("version");
            v.addProperty("versionName", versionName);
            v.addProperty("forceUpgrade", forceUpgrade);
            if (forceUpgrade) {
                v.addProperty("minVersion", versionName);
            }
        }
    }

    /** The server's state as JSON text (users, tasks, favourites, ...), for checks. */
    public String dump() {
        synchronized (store) {
            return store.dump();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Matcher m = API_PATH.matcher(path);
            if ("POST".equals(ex.getRequestMethod()) && SAMPLE_PATH.equals(path)) {
                JsonArray rows = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonArray();
                JsonObject answer = new JsonObject();
                synchronized (store) {
                    for (JsonElement row : rows) {
                        store.samples.add(row.getAsJsonObject());
                    }
                    answer.addProperty("received", rows.size());
                    answer.addProperty("total", store.samples.size());
                }
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (!"PUT".equals(ex.getRequestMethod()) && m.matches()) {
                String area = m.group(1) != null ? m.group(1) : m.group(3);
                String rest = m.group(1) != null ? m.group(2) : m.group(4);
                Call call = new Call(ex.getRequestMethod(), area, rest, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().get("Cookie"), read(ex.getRequestBody()));
                call.host = ex.getRequestHeaders().getFirst("Host");
                String json;
                synchronized (store) {
                    json = Call.answer(apis.get(area), call);
                }
                if (call.setSession != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "SSZID=" + call.setSession + "; Path=/");
                }
                if ("demo".equals(area) && asksForPage(ex)) {
                    // a web view loads a demo page: the page itself, not the envelope the API reads
                    JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
                    boolean found = answer.get("success").getAsBoolean();
                    send(ex, found ? 200 : 404, found ? "text/html;charset=UTF-8" : "text/plain",
                            (found ? answer.get("result").getAsString() : answer.get("msg").getAsString()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = read(ex.getRequestBody());
                StorageApi.Reply reply;
                synchronized (store) {
                    reply = storage.handle(ex.getRequestMethod(), decode(path), ex.getRequestHeaders().getFirst("Host"), body);
                }
                Matcher other = OTHER_API_PATH.matcher(path);
                if (reply.status == 404 && !"PUT".equals(ex.getRequestMethod()) && other.matches()) {
                    // an API root with a path it doesn't know: the app's error envelope
                    reply = new StorageApi.Reply(200, "application/json;charset=UTF-8", Call.envelope(false, null,
                            "no such path: " + other.group(1), 101).getBytes(StandardCharsets.UTF_8));
                }
                send(ex, reply.status, reply.type, reply.body);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=UTF-8",
                    Call.envelope(false, null, "server error: " + e, 101).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A web view asks for a page as a browser does (Accept: text/html,application/xhtml+xml,...); the
     * app's API reads name no such type (the desktop JVM's default Accept names text/html for any
     * connection, so text/html alone can't tell them apart).
     */
    private static boolean asksForPage(HttpExchange ex) {
        String accept = ex.getRequestHeaders().getFirst("Accept");
        return accept != null && accept.contains("application/xhtml+xml");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8090;
        StubServer server = start(port);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/VegaWeb/app");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
