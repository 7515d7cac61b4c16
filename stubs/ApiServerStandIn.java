/*
 * A plain stand-in for the remote ad mediation server, which can't be had here; it is no ad service.
 * For each POST it prints the action and the params that it received, and answers 200 with them and
 * the current UTC time in seconds; a body that is not a JSON object gets 400.
 * Run: java -cp <a jar with org.json, such as Robolectric's android-all> stubs/ApiServerStandIn.java PORT
 * It serves on 127.0.0.1:PORT. Tests start it in-process with start(0).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServerStandIn {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Serves on 127.0.0.1:port until stopped; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServerStandIn::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            JSONObject request = new JSONObject(body);
            System.out.println(request.opt("action") + " " + request.opt("params"));
            reply = new JSONObject()
                    .put("action", request.opt("action"))
                    .put("params", request.opt("params"))
                    .put("utc_time", System.currentTimeMillis() / 1000)
                    .toString();
        } catch (JSONException e) {
            status = 400;
            reply = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
