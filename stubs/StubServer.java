package tamil.share.messanger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web server (the PHP scripts under /Apps/Tamil_ShareAll/), doing their work
 * on a data folder. The app keeps its URLs; it reaches this server as its HTTP proxy, and the
 * server answers by path whatever the host.
 *
 * Data folder: posts/<postId>.txt holds one record, fields separated by "<~>": postId, id, user
 * name, title, text, categories (",i,j,"), image extension, video extension, share count, like
 * count. Replies join records with "<*##*>". Every other path is served as a file of the folder
 * (Notification.txt, Notification/dd_MM_yyyy.txt, image/, video/).
 *
 * Run: java stubs/StubServer.java PORT DATA_DIR
 */
public class StubServer {
    static final String SEPARATOR = "<~>";
    static final int PAGE = 10;

    final File data;
    final HttpServer server;

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        new File(data, "posts").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on 127.0.0.1:" + stub.port() + " serving " + args[1]);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/Apps/Tamil_ShareAll/", "");
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] reply;
        int status = 200;
        switch (path) {
            case "get_data.php":
                reply = join(feed(query.getOrDefault("FROM", "-500"), query.getOrDefault("MESSAGE_CATEGORY", "")));
                break;
            case "get_data_posted_by_user.php":
                reply = join(postedBy(query.getOrDefault("POSTED_BY_USER", "")));
                break;
            case "add_like_count.php":
                reply = count(query.get("AUTO_INCREMENT"), 9);
                break;
            case "add_whatsaap_shared_count.php":
                reply = count(query.get("AUTO_INCREMENT"), 8);
                break;
            case "add_post.php":
                reply = addPost(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                break;
            default:
                File file = new File(data, path);
                if (path.contains("..") || !file.isFile()) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    reply = Files.readAllBytes(file.toPath());
                }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null)
            return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** Every post's fields, newest (highest postId) first. */
    List<String[]> posts() throws IOException {
        List<String[]> posts = new ArrayList<>();
        for (File file : new File(data, "posts").listFiles())
            posts.add(Files.readString(file.toPath()).trim().split(SEPARATOR, -1));
        posts.sort(Comparator.comparingLong((String[] p) -> Long.parseLong(p[0])).reversed());
        return posts;
    }

    /** FROM=-500: the newest page; else posts with postId <= FROM. Categories ",i,j,": posts sharing one. */
    List<String[]> feed(String from, String categories) throws IOException {
        long limit = Long.parseLong(from.trim());
        List<String[]> page = new ArrayList<>();
        for (String[] post : posts()) {
            if (page.size() == PAGE)
                break;
            if (limit != -500 && Long.parseLong(post[0]) > limit)
                continue;
            boolean shared = categories.replace(",", "").isEmpty();
            for (String index : categories.split(","))
                shared |= !index.isEmpty() && post[5].contains("," + index + ",");
            if (shared)
                page.add(post);
        }
        return page;
    }

    /** POSTED_BY_USER is a comma-separated list of post ids. */
    List<String[]> postedBy(String ids) throws IOException {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<String[]> found = new ArrayList<>();
        for (String[] post : posts())
            if (wanted.contains(post[1]))
                found.add(post);
        return found;
    }

    byte[] count(String postId, int field) throws IOException {
        File file = new File(data, "posts/" + Long.parseLong(postId.trim()) + ".txt");
        if (!file.isFile())
            return new byte[0];
        String[] post = Files.readString(file.toPath()).trim().split(SEPARATOR, -1);
        post[field] = "" + (Long.parseLong(post[field]) + 1);
        Files.writeString(file.toPath(), String.join(SEPARATOR, post));
        return post[field].getBytes(StandardCharsets.UTF_8);
    }

    /** Stores a new post with the next postId and id; answers its id. A "64_" name is Base64. */
    byte[] addPost(Map<String, String> form) throws IOException {
        long postId = 0, id = 0;
        for (String[] post : posts()) {
            postId = Math.max(postId, Long.parseLong(post[0]));
            id = Math.max(id, Long.parseLong(post[1]));
        }
        String name = form.getOrDefault("USER_NAME", "").trim();
        if (name.startsWith("64_"))
            name = new String(Base64.getMimeDecoder().decode(name.substring(3)), StandardCharsets.UTF_8);
        String[] post = {"" + (postId + 1), "" + (id + 1), name, form.getOrDefault("TITLE", ""),
                form.getOrDefault("MESSAGE", ""), form.getOrDefault("MESSAGE_CATEGORY", ""), "", "", "0", "0"};
        Files.writeString(new File(data, "posts/" + post[0] + ".txt").toPath(), String.join(SEPARATOR, post));
        return post[1].getBytes(StandardCharsets.UTF_8);
    }

    static byte[] join(List<String[]> posts) {
        List<String> records = new ArrayList<>();
        for (String[] post : posts)
            records.add(String.join(SEPARATOR, post));
        return String.join("<*##*>", records).getBytes(StandardCharsets.UTF_8);
    }
}
