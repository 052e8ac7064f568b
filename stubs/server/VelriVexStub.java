/*
 * Stand-in for the servers the app calls, which can't be reached here: the VelriVex server
 * (status, login, projects, uploads), its velocity model databases, and J-SHIS. Every answer is
 * computed from the request and the plain-text files of a data folder, stubs/data, each of which
 * says its format at its top.
 *
 * Run: java stubs/server/VelriVexStub.java [port] [data folder] [upload folder]
 * then start the app with the system property velrivex.server=http://127.0.0.1:<port>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelriVexStub {
    private final Path data;
    private final Path uploads;
    private int nUploads = 0;

    private VelriVexStub(Path data, Path uploads) {
        this.data = data;
        this.uploads = uploads;
    }

    /** Serves on 127.0.0.1 at the port (0 takes a free one); stop() the returned server. */
    public static HttpServer start(int port, Path data, Path uploads) throws IOException {
        VelriVexStub stub = new VelriVexStub(data, uploads);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data");
        Path uploads = Path.of(args.length > 2 ? args[2] : "target/uploads");
        HttpServer server = start(port, data, uploads);
        System.out.println("VelriVex stand-in at http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body;
        try {
            if (path.equals("/get_status.php")) {
                body = "<status>VELRIVEX_SERVER_RUNNING</status>";
            } else if (path.equals("/password_check.php")) {
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = passwordCheck(form.get("username"), form.get("password"));
            } else if (path.equals("/GeophysicalDatabase/get_projects.php")) {
                body = projects(q.get("user_id"));
            } else if (path.equals("/GeophysicalDatabase/registration_xml_uni.php")) {
                body = register(q, exchange.getRequestBody().readAllBytes());
            } else if (path.startsWith("/GeophysicalDatabase/find_database_")) {
                body = velocityModel(name.replace(".php", ".txt"), q);
            } else if (path.equals("/map/api/dstrct/V3.2/LYRD/meshinfo.gml")) {
                body = jshisDeep(position(q));
            } else if (path.equals("/map/api/sstrct/V3/meshinfo.gml")) {
                body = jshisSurface(position(q));
            } else {
                body = null;
            }
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] out = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Rows of a data file split on blanks, without empty lines and # comments. */
    private List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\\s+"));
            }
        } catch (IOException e) {
            return rows;
        }
        return rows;
    }

    private String passwordCheck(String username, String password) {
        for (String[] u : rows("users.txt")) {
            if (u[0].equals(username) && u[1].equals(password)) {
                return "<result><accept>1</accept><user_id>" + u[2] + "</user_id></result>";
            }
        }
        return "<result><accept>0</accept></result>";
    }

    private String projects(String userId) {
        StringBuilder sb = new StringBuilder("<projects>");
        for (String[] p : rows("projects.txt")) {
            if (p[0].equals(userId)) {
                sb.append("<project><project_name>").append(rest(p, 2)).append("</project_name><project_id>")
                        .append(p[1]).append("</project_id></project>");
            }
        }
        return sb.append("</projects>").toString();
    }

    private synchronized String register(Map<String, String> q, byte[] xml) {
        String user = q.get("user_id"), project = q.get("project_id");
        if (user == null || user.isEmpty() || project == null || project.isEmpty()) {
            return "Registration failed: user_id and project_id are required";
        }
        try {
            Files.createDirectories(uploads);
            nUploads++;
            Files.write(uploads.resolve(String.format("upload-%d-user%s-project%s-%s.xml",
                    nUploads, user, project, q.getOrDefault("method", "data"))), xml);
        } catch (IOException e) {
            return "Registration failed: " + e.getMessage();
        }
        return "Registration completed";
    }

    /** Row "region south north west east", then a row per point: lat lon, then Vs and thickness of each layer. */
    private String velocityModel(String file, Map<String, String> q) {
        double lat = Double.parseDouble(q.get("latitude")), lon = Double.parseDouble(q.get("longitude"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] r : rows(file)) {
            if (r[0].equals("region")) {
                if (lat < d(r[1]) || lat > d(r[2]) || lon < d(r[3]) || lon > d(r[4])) return null;
                continue;
            }
            double dy = d(r[0]) - lat, dx = (d(r[1]) - lon) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = r;
            }
        }
        if (nearest == null) return null;
        StringBuilder sb = new StringBuilder("<site><surface_wave_1d><velocity_model>");
        for (int i = 2; i + 1 < nearest.length; i += 2) {
            sb.append("<vm_layer><vm_lay_svelocity>").append(nearest[i]).append("</vm_lay_svelocity><vm_lay_thickness>")
                    .append(nearest[i + 1]).append("</vm_lay_thickness></vm_layer>");
        }
        return sb.append("</velocity_model></surface_wave_1d></site>").toString();
    }

    /** position=longitude,latitude as J-SHIS takes it; returns {latitude, longitude}. */
    private static double[] position(Map<String, String> q) {
        String[] p = q.get("position").split(",");
        return new double[]{d(p[1]), d(p[0])};
    }

    /** The row whose cell (south west north east) holds the position, or null. */
    private String[] cell(String file, double[] pos) {
        for (String[] r : rows(file)) {
            if (pos[0] >= d(r[0]) && pos[0] < d(r[2]) && pos[1] >= d(r[1]) && pos[1] < d(r[3])) return r;
        }
        return null;
    }

    private static final String GML = "<gml:FeatureCollection xmlns:gml=\"http://www.opengis.net/gml\" xmlns:jshis=\"http://www.j-shis.bosai.go.jp\">";

    /** Cell rows carry the depths of layer tops tn0 .. tn32 after the bounds. */
    private String jshisDeep(double[] pos) {
        String[] c = cell("jshis_deep.txt", pos);
        if (c == null) return null;
        StringBuilder sb = new StringBuilder(GML).append("<gml:featureMember><jshis:mesh>");
        for (int i = 4; i < c.length; i++) {
            sb.append(String.format("<jshis:tn%d>%s</jshis:tn%d>", i - 4, c[i], i - 4));
        }
        return sb.append("</jshis:mesh></gml:featureMember></gml:FeatureCollection>").toString();
    }

    /** Cell rows carry AVS30 and the landform name after the bounds. */
    private String jshisSurface(double[] pos) {
        String[] c = cell("jshis_surface.txt", pos);
        if (c == null) return null;
        return GML + "<gml:featureMember><jshis:mesh><jshis:JNAME>" + rest(c, 5) + "</jshis:JNAME><jshis:AVS>"
                + c[4] + "</jshis:AVS></jshis:mesh></gml:featureMember></gml:FeatureCollection>";
    }

    private static String rest(String[] row, int from) {
        return String.join(" ", Arrays.copyOfRange(row, from, row.length));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
