// Stand-in for the app's server: a plain HTTP server on 127.0.0.1 that answers every call the app makes.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** The server's data; a test may read it and change rows (e.g. set an order's state to "1" = paid). */
    public final Store store = new Store();
    private final HttpServer http;
    /** Port 80 as well, for URLs without a port whose client ignores the JVM proxy (Apache's DefaultHttpClient). */
    private HttpServer plain;
    private final Map<String, Api.Route> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        Content.register(routes);
        Members.register(routes);
        Shop.register(routes);
        http = listen(port);
        try {
            if (port != 80) plain = listen(80);
        } catch (IOException notAllowed) {
            plain = null;
        }
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public static StubServer start() {
        return start(8080);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        if (plain != null) plain.stop(0);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on 127.0.0.1:" + (args.length > 0 ? args[0] : "8080"));
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(store, ex);
            synchronized (store) {
                out = dispatch(r);
            }
        } catch (Req.Fail f) {
            out = Api.env(f.code, f.getMessage(), "");
        } catch (Exception e) {
            out = Api.env("1", "服务器错误：" + e, "");
        }
        Api.Res res = out instanceof Api.Res ? (Api.Res) out : out instanceof String
                ? new Api.Res(200, "text/plain;charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                : new Api.Res(200, "application/json;charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.name != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + res.name + "\"");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.code, head ? -1 : res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!head) o.write(res.body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        int i = r.path.indexOf("appApi");
        if (i < 0) return Pages.other(r);
        String sub = r.path.substring(i + 6).replaceAll("/+$", "");
        Api.Route rt = routes.get(sub);
        if (rt != null) return rt.run(r);
        Object page = Pages.page(r, sub, r.path.substring(0, i + 7));
        return page != null ? page : new Api.Res(404, "application/json;charset=utf-8",
                JSON.toJSONString(Api.env("1", "接口不存在：" + sub, "")).getBytes(StandardCharsets.UTF_8));
    }
}
