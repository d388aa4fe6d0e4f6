/*
 * Stand-in for the CloudPatient REST service, which cannot be reached from here. It serves over
 * https, with a self-signed certificate made at start by keytool, the three calls the app makes:
 * AutenticarUsuario, VerZonaActiva and CreateRoute. Accounts, zones and phones come from the data
 * file named at start, which is read again on every request.
 *
 * Run: java stubs/server/standin/StandInService.java DATA_FILE PORT [CERTIFICATE_FILE]
 * The certificate is written to CERTIFICATE_FILE (default stand-in.pem) for the app to trust.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInService {

    static final String NO_USER = "00000000-0000-0000-0000-000000000000";
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static final Pattern USER_FIELD = Pattern.compile("\"idUsuario\"\\s*:\\s*\"([^\"]*)\"");

    private final Path dataFile;
    private final HttpsServer server;
    private final List<String> routes = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the service on the given port (0: a free one) and writes its certificate. */
    public StandInService(Path dataFile, int port, Path certificateFile) throws Exception {
        this.dataFile = dataFile;
        Path keyStore = Files.createTempDirectory("stand-in").resolve("keystore.p12");
        keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "365", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD));
        keytool("-exportcert", "-rfc", "-alias", "stand-in", "-keystore", keyStore.toString(),
                "-storepass", new String(STORE_PASSWORD), "-file", certificateFile.toString());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The bodies of the routes received so far, oldest first. */
    public List<String> getRoutes() {
        return new ArrayList<String>(routes);
    }

    public void stop() {
        server.stop(0);
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String call = path.length > 1 ? path[1] : "";
            if (call.equals("AutenticarUsuario") && path.length == 4) {
                answer = authenticate(decode(path[2]), decode(path[3]));
            } else if (call.equals("VerZonaActiva")) {
                answer = activeZone(userOf(body));
            } else if (call.equals("CreateRoute")) {
                answer = createRoute(userOf(body), body);
            } else {
                status = 404;
                answer = "{}";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{}";
        }
        // Every answer is the JSON object sent as a quoted JSON string.
        byte[] bytes = ("\"" + answer.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String part) {
        return URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String userOf(String body) {
        Matcher m = USER_FIELD.matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private String authenticate(String email, String password) throws IOException {
        for (Account account : Account.read(dataFile)) {
            if (account.email.equalsIgnoreCase(email) && account.password.equals(password)) {
                return "{\"idUsuario\":\"" + account.guid + "\"}";
            }
        }
        return "{\"idUsuario\":\"" + NO_USER + "\"}";
    }

    private String activeZone(String guid) throws IOException {
        Account account = Account.find(dataFile, guid);
        if (account == null || account.zoneId == null) {
            return "{\"existeZonaActiva\":false}";
        }
        StringBuilder points = new StringBuilder("[");
        for (int i = 0; i < account.polygon.size(); i++) {
            String[] latLng = account.polygon.get(i);
            points.append(i == 0 ? "" : ",").append("{\"order\":").append(i)
                    .append(",\"pointId\":\"").append(account.zoneId).append('-').append(i)
                    .append("\",\"latitude\":\"").append(latLng[0])
                    .append("\",\"longitude\":\"").append(latLng[1]).append("\"}");
        }
        return "{\"existeZonaActiva\":true,\"telefonoCuidador\":\"" + account.phone
                + "\",\"zoneId\":\"" + account.zoneId + "\",\"nameZone\":\"" + account.zoneName
                + "\",\"radio\":" + account.radius + ",\"latitude\":\"" + account.latitude
                + "\",\"longitude\":\"" + account.longitude + "\",\"pointsPolygon\":" + points + "]}";
    }

    private String createRoute(String guid, String body) throws IOException {
        boolean known = Account.find(dataFile, guid) != null;
        routes.add(body);
        System.out.println("CreateRoute " + body + " -> createdRoute " + known);
        return "{\"createdRoute\":" + known + "}";
    }

    /** One line of the data file. */
    static final class Account {
        String email, password, guid, phone, zoneId, zoneName, radius, latitude, longitude;
        final List<String[]> polygon = new ArrayList<String[]>();

        static List<Account> read(Path file) throws IOException {
            List<Account> accounts = new ArrayList<Account>();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split(";", -1);
                Account a = new Account();
                a.email = f[0].trim();
                a.password = f[1].trim();
                a.guid = f[2].trim();
                if (f.length > 4 && !f[4].isBlank()) {
                    a.phone = f[3].trim();
                    a.zoneId = f[4].trim();
                    a.zoneName = f[5].trim();
                    a.radius = f[6].trim();
                    a.latitude = f[7].trim();
                    a.longitude = f[8].trim();
                    if (f.length > 9 && !f[9].isBlank()) {
                        for (String vertex : f[9].trim().split("\\s+")) {
                            a.polygon.add(vertex.split(","));
                        }
                    }
                }
                accounts.add(a);
            }
            return accounts;
        }

        static Account find(Path file, String guid) throws IOException {
            for (Account a : read(file)) {
                if (a.guid.equals(guid)) return a;
            }
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandInService DATA_FILE PORT [CERTIFICATE_FILE]");
            System.exit(2);
        }
        Path certificate = Path.of(args.length > 2 ? args[2] : "stand-in.pem");
        StandInService service = new StandInService(Path.of(args[0]), Integer.parseInt(args[1]), certificate);
        System.out.println("Stand-in service on https://localhost:" + service.getPort()
                + ", certificate in " + certificate.toAbsolutePath());
    }
}
