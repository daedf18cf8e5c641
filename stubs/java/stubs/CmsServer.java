/*
 * Stand-in for the CMS server that the app talks to (Configuration.url): a small HTTP server on
 * 127.0.0.1 at a free port that answers the app's form-encoded POSTs to /ajax.php ("login",
 * "qc-save-new") from the data in stubs/cms-data.json, and keeps the saved QCs in memory.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CmsServer {

    public static final String DATA_FILE = "stubs/cms-data.json";
    private static final String[] PARK_LISTS = {"snowparks", "funslopes", "kidslopes"};

    /** Every QC stored by qc-save-new: all posted fields, comments included, in their order. */
    public final List<Map<String, String>> savedQcs = Collections.synchronizedList(new ArrayList<>());

    private final JSONObject data;
    private final HttpServer server;
    private final Map<Integer, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private CmsServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ajax.php", this::handle);
        server.start();
    }

    public static CmsServer start() throws IOException, JSONException {
        return new CmsServer(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
    }

    /** The value for Configuration.url: the language code goes right after it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ajax.php?&ajax_action=api&api=qc&language=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String action = fields.get("app-action");
            if ("login".equals(action)) {
                answer = login(fields.get("ajax_user_name"), fields.get("ajax_user_pwd")).toString();
            } else if ("qc-save-new".equals(action)) {
                answer = saveQc(fields).toString();
            } else {
                answer = "{\"error\":true,\"error_code\":\"no-action\"}";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private synchronized JSONObject login(String userName, String password) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "username", userName);
        if (user == null || !user.getString("password").equals(password)) {
            // The login screen reads the top-level error, the upload worker's re-login user.error_message.
            return new JSONObject().put("error", true).put("user", new JSONObject().put("error_message", "Benutzername oder Kennwort falsch"));
        }
        int userId = user.getInt("id");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(userId, token.toString());
        Date now = new Date();

        JSONObject answer = new JSONObject()
                .put("version", data.getInt("version"))
                .put("error", false)
                .put("user", new JSONObject()
                        .put("sme_id", userId)
                        .put("sme_username", userName)
                        .put("sme_name", user.getString("name"))
                        .put("sme_lastname", user.getString("lastname"))
                        .put("validation", token.toString())
                        .put("sme_date_lastlogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)));

        // Only this user's projects; the forms are those of the park types in them.
        JSONObject projects = new JSONObject();
        List<Integer> types = new ArrayList<>();
        JSONArray allProjects = data.getJSONArray("projects");
        for (int p = 0; p < allProjects.length(); p++) {
            JSONObject project = allProjects.getJSONObject(p);
            if (!contains(project.getJSONArray("users"), userId)) {
                continue;
            }
            JSONObject parks = new JSONObject();
            JSONArray parkIds = project.getJSONArray("parks");
            for (int k = 0; k < parkIds.length(); k++) {
                parks.put(String.valueOf(k), new JSONObject().put("qpa_id", parkIds.getInt(k)));
                int type = find(data.getJSONArray("parks"), "id", parkIds.getInt(k)).getInt("type");
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
            projects.put(String.valueOf(projects.length()), new JSONObject()
                    .put("qpr_id", project.getInt("id"))
                    .put("qpr_title", project.getString("title"))
                    .put("parks", parks));
        }
        answer.put("projects", projects);

        JSONObject forms = new JSONObject();
        JSONObject validation = new JSONObject();
        for (int type : types) {
            forms.put(String.valueOf(type), data.getJSONObject("forms").getString(String.valueOf(type)));
            JSONArray fieldNames = data.getJSONObject("mandatory").getJSONArray(String.valueOf(type));
            JSONArray fieldList = new JSONArray();
            for (int f = 0; f < fieldNames.length(); f++) {
                fieldList.put(new JSONObject().put("field", fieldNames.getString(f)));
            }
            validation.put(String.valueOf(type), fieldList);
        }
        answer.put("forms", forms).put("validation", validation);

        JSONArray allParks = data.getJSONArray("parks");
        for (int type = 1; type <= PARK_LISTS.length; type++) {
            JSONObject list = new JSONObject();
            for (int k = 0; k < allParks.length(); k++) {
                JSONObject park = allParks.getJSONObject(k);
                if (park.getInt("type") == type) {
                    list.put(String.valueOf(list.length()), new JSONObject()
                            .put("qpa_id", park.getInt("id"))
                            .put("qpa_title", park.getString("title"))
                            .put("qpa_velvimex_project_types", type));
                }
            }
            answer.put(PARK_LISTS[type - 1], list);
        }
        return answer;
    }

    private synchronized JSONObject saveQc(Map<String, String> fields) throws JSONException {
        int userId;
        try {
            userId = Integer.parseInt(fields.get("app-user-id"));
        } catch (NumberFormatException e) {
            userId = -1;
        }
        String token = tokens.get(userId);
        if (token == null || !token.equals(fields.get("validation"))) {
            return new JSONObject().put("error", true).put("error_code", "validation");
        }
        boolean complete = false;
        for (int type = 1; type <= PARK_LISTS.length; type++) {
            String parkId = fields.get("qqc_type_" + PARK_LISTS[type - 1]);
            if (parkId == null) {
                continue;
            }
            complete = parkId.matches("\\d+") && find(data.getJSONArray("parks"), "id", Integer.parseInt(parkId)) != null;
            JSONArray mandatory = data.getJSONObject("mandatory").getJSONArray(String.valueOf(type));
            for (int f = 0; f < mandatory.length(); f++) {
                String value = fields.get(mandatory.getString(f));
                complete &= value != null && !value.isEmpty();
            }
        }
        if (complete) {
            savedQcs.add(fields);
        }
        return new JSONObject().put("error", false).put("qc", new JSONObject().put("action_complete", complete));
    }

    private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(value).equals(array.getJSONObject(i).optString(key))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }
}
