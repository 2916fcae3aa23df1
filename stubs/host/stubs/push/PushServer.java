package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Push-server stand-in (stubs/): a small JSON-RPC 2.0 server over HTTPS on 127.0.0.1 at the port
 * and path of the given URL. "register" records a registration id with its params and "unregister"
 * drops it; both answer "ok". The tests' hosts file maps the URL's host to 127.0.0.1. Its key is the
 * one in the tests' trust store (javax.net.ssl.trustStore), which the build makes.
 */
public class PushServer {
    /** Registered ids with the params they came with. */
    public final Map<String, JSONObject> registered = new ConcurrentHashMap<String, JSONObject>();
    private final HttpsServer server;

    public PushServer(String url) throws IOException {
        URL u = new URL(url);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", u.getPort() < 0 ? u.getDefaultPort() : u.getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        server.createContext(u.getPath(), this::handle);
        server.start();
    }

    private static SSLContext serverContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String reply;
        try {
            if (body.trim().startsWith("[")) {
                JSONArray calls = new JSONArray(body);
                JSONArray replies = new JSONArray();
                for (int i = 0; i < calls.length(); i++) {
                    replies.put(call(calls.getJSONObject(i)));
                }
                reply = replies.toString();
            } else {
                reply = call(new JSONObject(body)).toString();
            }
        } catch (JSONException e) {
            reply = "{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject call(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
        JSONObject params = request.optJSONObject("params");
        String regId = params == null ? null : params.optString("registration_id", null);
        String method = request.optString("method");
        if (regId == null || !("register".equals(method) || "unregister".equals(method))) {
            return reply.put("error", new JSONObject().put("code", -32602).put("message", "Invalid call"));
        }
        if ("register".equals(method)) {
            registered.put(regId, params);
        } else {
            registered.remove(regId);
        }
        return reply.put("result", "ok");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
