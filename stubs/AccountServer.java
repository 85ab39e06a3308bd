/*
 * Stand-in for the app's account server, which is not in this project. It holds only the accounts given
 * to it and prints a line for each change. Start: java stubs/AccountServer.java <port> <loginName,customerId,password,nickname,email>...
 * POST .../logout (loginName, customerId), .../upload?name= (the photo's bytes; answers their "path") and
 * .../modifyUserInfo (the form of the account screen) answer {"success":"true"|"false"}.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {

    /** loginName -> customerId, MD5 of the password, nickname, e-mail, photo */
    public final Map<String, String[]> accounts = new HashMap<>();
    private final Path photos = Files.createTempDirectory("photos");

    public AccountServer(String... given) throws Exception {
        for (String account : given) {
            String[] f = account.split(",", -1);
            accounts.put(f[0], new String[] {f[1], md5(f[2]), f[3], f[4], ""});
        }
    }

    public static void main(String[] args) throws Exception {
        new AccountServer(Arrays.copyOfRange(args, 1, args.length)).start(Integer.parseInt(args[0]));
    }

    /** Serves on the port (0: a free one). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("account server on port " + server.getAddress().getPort());
        return server;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        boolean upload = path.endsWith("/upload");
        Map<String, String> form = new HashMap<>();
        for (String pair : (upload ? ex.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8)).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[kv.length - 1], StandardCharsets.UTF_8));
        }
        String login = form.get("loginName");
        String[] account = accounts.get(login);
        boolean known = account != null && account[0].equals(form.get("customerId"));
        String answer = "false\"";
        if (path.endsWith("/logout") && known) {
            System.out.println(login + " signed out");
            answer = "true\"";
        } else if (upload && form.containsKey("name")) {
            Path file = photos.resolve(Path.of(form.get("name")).getFileName());
            Files.write(file, body);
            System.out.println("stored photo " + file + " (" + body.length + " bytes)");
            answer = "true\",\"path\":\"" + file + "\"";
        } else if (path.endsWith("/modifyUserInfo") && known && account[1].equals(form.get("oldpassword"))) {
            account[1] = form.get("newpassword");
            account[2] = form.get("nickName");
            account[3] = form.get("email");
            account[4] = form.getOrDefault("photo", account[4]);
            System.out.println(login + " changed: nickname " + account[2] + ", email " + account[3]
                    + ", password MD5 " + account[1] + ", photo " + account[4] + ", IMEI " + form.get("imei"));
            answer = "true\"";
        }
        byte[] json = ("{\"success\":\"" + answer + "}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, json.length);
        ex.getResponseBody().write(json);
        ex.close();
    }

    public static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
