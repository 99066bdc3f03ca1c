/*
 * Stand-in for the app's web service (ServerLinks.URL), which can't be had here. A small HTTP
 * server on loopback that answers the endpoints the app posts to, computed from the data it is
 * given (data.json beside this file by default), and serves the images that data names. Tests
 * start it and point ServerLinks' endpoint fields at it.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WebServiceStub {

    private static final Path FOLDER = Paths.get("stubs", "webservice");
    private static final byte[] NOT_FOUND = "not found".getBytes(StandardCharsets.UTF_8);

    public final HttpServer server;
    /** Where the endpoints are, ending in "/", as ServerLinks.URL does. */
    public final String url;
    private final JSONObject data;

    public WebServiceStub() throws IOException, JSONException {
        this(new String(Files.readAllBytes(FOLDER.resolve("data.json")), StandardCharsets.UTF_8));
    }

    public WebServiceStub(String json) throws IOException, JSONException {
        data = new JSONObject(json);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("images/")) {
                Path image = FOLDER.resolve(path).normalize();
                if (image.getParent().equals(FOLDER.resolve("images")) && Files.isRegularFile(image)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    send(exchange, 404, "text/plain", NOT_FOUND);
                }
                return;
            }
            Object answer = answer(path, form(exchange));
            if (answer == null) {
                send(exchange, 404, "text/plain", NOT_FOUND);
            } else {
                byte[] body = new JSONObject().put("data", answer).toString().getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", body);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What goes under "data" for the endpoint, or null for an endpoint it does not serve. */
    private synchronized Object answer(String endpoint, Map<String, String> form) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "id", form.get("userid"));
        JSONArray out = new JSONArray();
        switch (endpoint) {
            case "departmentlist":
                return pick(data.getJSONArray("departments"), "id", "dept_name");
            case "getcity":
                return pick(data.getJSONArray("cities"), "id", "name");
            case "insurancelist":
                return pick(data.getJSONArray("insurances"), "id", "name");
            case "findcontactlist":
                return user == null ? out : pick(user.getJSONArray("contacts"), "name", "mobile");
            case "gethospital":
                if (user != null) {
                    JSONArray ids = user.getJSONArray("hospitals");
                    for (int i = 0; i < ids.length(); i++) {
                        out.put(hospital(find(data.getJSONArray("hospitals"), "id_hospital", ids.getString(i)), null));
                    }
                }
                return out;
            case "findhospital":
                JSONArray hospitals = data.getJSONArray("hospitals");
                for (int i = 0; i < hospitals.length(); i++) {
                    JSONObject hospital = hospitals.getJSONObject(i);
                    if (hospital.getString("city").equals(form.get("id_city"))
                            && hospital.getJSONArray("insurances").join(",").contains("\"" + form.get("id_insurance") + "\"")
                            && hospital.getJSONObject("departments").has(String.valueOf(form.get("id_dept")))) {
                        out.put(hospital(hospital, form.get("id_dept")));
                    }
                }
                return out;
            case "updateprofile":
                if (user == null) {
                    return out;
                }
                for (String key : new String[]{"name", "mobile", "email", "dob"}) {
                    user.put(key, form.get(key));
                }
                return pick(user, "name", "mobile", "email", "dob");
            default:
                return null;
        }
    }

    /** A hospital as the app reads it, with all its departments or only the one given. */
    private JSONObject hospital(JSONObject hospital, String onlyDepartment) throws JSONException {
        JSONArray departments = new JSONArray();
        JSONObject doctors = hospital.getJSONObject("departments");
        JSONArray ids = doctors.names();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            if (onlyDepartment == null || onlyDepartment.equals(id)) {
                String image = find(data.getJSONArray("departments"), "id", id).getString("dept_img");
                departments.put(new JSONObject().put("dept_img", url + "images/" + image)
                        .put("doctor", pick(doctors.getJSONArray(id), "doctorname", "icuavail", "wardavail")));
            }
        }
        return pick(hospital, "id_hospital", "hospital_name", "hospital_mobile").put("department", departments);
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Each item with only the keys given. */
    private static JSONArray pick(JSONArray items, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            out.put(pick(items.getJSONObject(i), keys));
        }
        return out;
    }

    /** The item with only the keys given. */
    private static JSONObject pick(JSONObject item, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, item.get(key));
        }
        return out;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Answers exchange with this status, content type and body. */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
