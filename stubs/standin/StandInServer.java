/*
 * Stand-in server for the internet services the movie library calls, which can't be reached here:
 * the TMDB API v3, the TMDB image host, the OpenSubtitles XML-RPC API and Google's AJAX image
 * search. It is an HTTP proxy: the program reaches it through the JVM's proxy settings, and it
 * answers each request from catalogue.txt. For https it accepts CONNECT and speaks TLS with the
 * key in the given key store.
 *
 * java stubs/standin/StandInServer.java PORT CATALOGUE KEYSTORE PASSWORD
 */

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer {

    private static final Logger logger = Logger.getLogger(StandInServer.class.getName());
    private static final int GOOGLE_PAGE_SIZE = 4;
    private final List<String[]> catalogue = new ArrayList<>();
    private final SSLContext tls;
    private final AtomicInteger tokens = new AtomicInteger();

    StandInServer(String catalogueFile, String keyStoreFile, String password) throws Exception {
        for (String line : Files.readAllLines(Paths.get(catalogueFile), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args[1], args[2], args[3]);
        try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, java.net.InetAddress.getLoopbackAddress())) {
            logger.info("Stand-in server listening on " + listener.getLocalSocketAddress());
            while (true) {
                Socket socket = listener.accept();
                new Thread(() -> server.serve(socket)).start();
            }
        }
    }

    /**
     * Only one request is read on each connection, and every reply says Connection: close, unlike
     * the real services, which keep a connection open for further requests.
     */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            Request request = Request.read(client.getInputStream());
            if (request == null) {
                return;
            }
            if (request.method.equals("CONNECT")) {
                String host = request.target.split(":")[0];
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Every CONNECT gets the key store's certificate whatever host it names, so a
                // client that checks certificates must trust that key store, where the real hosts
                // present their own.
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
                secure.setUseClientMode(false);
                Request inner = Request.read(secure.getInputStream());
                if (inner != null) {
                    answer(inner, host, secure.getOutputStream());
                }
                secure.close();
            } else {
                URI uri = URI.create(request.target);
                answer(request, uri.getHost() != null ? uri.getHost() : request.headers.get("host"), client.getOutputStream());
            }
        } catch (Exception ex) {
            logger.warning("Request failed: " + ex);
        }
    }

    private void answer(Request request, String host, OutputStream out) throws IOException {
        URI uri = URI.create(request.target);
        String path = uri.getRawPath();
        Map<String, String> query = queryOf(uri.getRawQuery());
        logger.info(request.method + " " + host + " " + request.target);
        Response response;
        switch (host.toLowerCase(Locale.ROOT)) {
            case "api.themoviedb.org":
                response = tmdb(path, query);
                break;
            case "d3gtl9l2a4fn1j.cloudfront.net":
                response = image(path);
                break;
            case "api.opensubtitles.org":
                response = openSubtitles(request.body);
                break;
            case "ajax.googleapis.com":
                response = google(query);
                break;
            default:
                response = Response.notFound();
        }
        out.write(("HTTP/1.1 " + response.status + "\r\nContent-Type: " + response.type + "\r\nContent-Length: " + response.body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(response.body);
        out.flush();
    }

    // TMDB API v3

    private Response tmdb(String path, Map<String, String> query) {
        // Any non-empty api_key is accepted here, unlike TMDB, which answers a key it does not
        // know with this same 401 and status code 7.
        if (query.getOrDefault("api_key", "").isEmpty()) {
            return Response.json("401 Unauthorized", "{\"status_code\":7,\"status_message\":\"Invalid API key\"}");
        }
        Matcher movie = Pattern.compile("/3/movie/(tt\\d+|\\d+)(/casts)?").matcher(path);
        if (path.equals("/3/configuration")) {
            return Response.json("{\"images\":{\"base_url\":\"http://d3gtl9l2a4fn1j.cloudfront.net/t/p/\","
                    + "\"secure_base_url\":\"https://d3gtl9l2a4fn1j.cloudfront.net/t/p/\",\"poster_sizes\":[\"w92\",\"w185\",\"original\"],"
                    + "\"backdrop_sizes\":[\"original\"],\"profile_sizes\":[\"w45\",\"original\"],\"logo_sizes\":[],\"still_sizes\":[]},"
                    + "\"change_keys\":[]}");
        } else if (path.equals("/3/search/movie")) {
            List<String> results = new ArrayList<>();
            String year = query.getOrDefault("year", "0");
            for (String[] entry : entries("movie")) {
                if (containsAllWords(entry[3], query.getOrDefault("query", "")) && (year.equals("0") || entry[4].startsWith(year))) {
                    results.add(movieJson(entry, false));
                }
            }
            // All matches come on one page with total_pages fixed at 1, whereas TMDB hands out
            // search results in pages of 20.
            return Response.json("{\"page\":1,\"results\":[" + String.join(",", results) + "],\"total_pages\":1,\"total_results\":"
                    + results.size() + "}");
        } else if (movie.matches()) {
            for (String[] entry : entries("movie")) {
                if (entry[1].equals(movie.group(1)) || entry[2].equals(movie.group(1))) {
                    return Response.json(movie.group(2) == null ? movieJson(entry, true) : castsJson(entry[1]));
                }
            }
        }
        return Response.json("404 Not Found", "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}");
    }

    private String movieJson(String[] movie, boolean details) {
        // vote_count and vote_average are fixed at 12 and 7.1 for every film, unlike TMDB, which
        // gives each film its own figures.
        StringBuilder json = new StringBuilder("{\"id\":" + movie[1] + ",\"title\":" + quote(movie[3]) + ",\"original_title\":"
                + quote(movie[3]) + ",\"release_date\":" + quote(movie[4]) + ",\"poster_path\":" + quote(movie[5]) + ",\"overview\":"
                + quote(movie[8]) + ",\"vote_count\":12,\"vote_average\":7.1,\"adult\":false");
        if (details) {
            json.append(",\"imdb_id\":").append(quote(movie[2])).append(",\"tagline\":").append(quote(movie[7])).append(",\"genres\":[");
            String[] genres = movie[6].split(",");
            for (int i = 0; i < genres.length; i++) {
                // Genre ids come from the name's hash, kept under 1000, so they don't match TMDB's
                // own genre ids.
                json.append(i > 0 ? "," : "").append("{\"id\":").append(Math.abs(genres[i].hashCode() % 1000)).append(",\"name\":")
                        .append(quote(genres[i])).append('}');
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    private String castsJson(String tmdbId) {
        List<String> cast = new ArrayList<>();
        List<String> crew = new ArrayList<>();
        for (String[] entry : catalogue) {
            if (entry[1].equals(tmdbId) && entry[0].equals("cast")) {
                cast.add("{\"id\":" + entry[2] + ",\"cast_id\":" + cast.size() + ",\"name\":" + quote(entry[3]) + ",\"character\":"
                        + quote(entry[4]) + ",\"order\":" + cast.size() + ",\"profile_path\":" + quote(entry[5]) + "}");
            } else if (entry[1].equals(tmdbId) && entry[0].equals("crew")) {
                // department is always Directing whatever the job, unlike TMDB, which gives each
                // crew member the department of their job.
                crew.add("{\"id\":" + entry[2] + ",\"name\":" + quote(entry[3]) + ",\"department\":\"Directing\",\"job\":"
                        + quote(entry[4]) + ",\"profile_path\":" + quote(entry[5]) + "}");
            }
        }
        return "{\"id\":" + tmdbId + ",\"cast\":[" + String.join(",", cast) + "],\"crew\":[" + String.join(",", crew) + "]}";
    }

    // TMDB image host: /t/p/SIZE/FILE, where FILE is a poster, photo or image of the catalogue

    private Response image(String path) throws IOException {
        Matcher image = Pattern.compile("/t/p/(w\\d+|original)/+(.+)").matcher(path);
        if (!image.matches()) {
            return Response.notFound();
        }
        int width = 0;
        int height = 0;
        for (String[] entry : catalogue) {
            if (entry[0].matches("movie|cast|crew") && entry[5].equals("/" + image.group(2))) {
                width = 300;
                height = 450;
            } else if (entry[0].equals("image") && entry[2].equals("/" + image.group(2))) {
                width = Integer.parseInt(entry[3]);
                height = Integer.parseInt(entry[4]);
            }
        }
        if (width == 0) {
            return Response.notFound();
        }
        if (!image.group(1).equals("original")) {
            int sized = Integer.parseInt(image.group(1).substring(1));
            height = height * sized / width;
            width = sized;
        }
        // In place of a stored picture, the image host here draws a PNG of one colour taken from
        // the file name's hash, with the name up to its first dot in white, whatever extension was
        // asked for.
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        int hue = image.group(2).hashCode();
        g.setColor(new Color(80 + (hue & 0x7f), 80 + ((hue >> 8) & 0x7f), 80 + ((hue >> 16) & 0x7f)));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, width / 14)));
        g.drawString(image.group(2).replaceAll("\\..*", ""), 4, height / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return new Response("200 OK", "image/png", png.toByteArray());
    }

    // OpenSubtitles XML-RPC: LogIn, CheckMovieHash, LogOut

    private Response openSubtitles(byte[] body) {
        Document call;
        try {
            call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
        } catch (Exception ex) {
            return Response.xml("400 Bad Request", "");
        }
        String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
        String status = member("status", "<string>200 OK</string>");
        String result;
        if (method.equals("LogIn")) {
            // LogIn hands out a new token without reading any of the call's parameters, unlike
            // OpenSubtitles, which checks the credentials and user agent it is given.
            result = member("token", "<string>standin" + tokens.incrementAndGet() + "</string>") + status;
        } else if (method.equals("CheckMovieHash")) {
            StringBuilder data = new StringBuilder();
            Element hashes = (Element) call.getElementsByTagName("param").item(1);
            NodeList values = ((Element) hashes.getElementsByTagName("data").item(0)).getElementsByTagName("value");
            for (int i = 0; i < values.getLength(); i++) {
                String hash = values.item(i).getTextContent().trim();
                String found = "<array><data></data></array>";
                for (String[] entry : entries("hash")) {
                    if (entry[1].equals(hash)) {
                        found = "<struct>" + member("MovieHash", "<string>" + hash + "</string>")
                                + member("MovieImdbID", "<string>" + entry[2] + "</string>")
                                + member("MovieName", "<string>" + escapeXml(entry[3]) + "</string>")
                                + member("MovieYear", "<string>" + entry[4] + "</string>") + "</struct>";
                    }
                }
                data.append(member(hash, found));
            }
            result = status + member("data", "<struct>" + data + "</struct>");
        } else if (method.equals("LogOut")) {
            result = status;
        } else {
            result = member("status", "<string>405 Method not found</string>");
        }
        return Response.xml("200 OK", "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>" + result
                + "</struct></value></param></params></methodResponse>");
    }

    private static String member(String name, String value) {
        return "<member><name>" + name + "</name><value>" + value + "</value></member>";
    }

    // Google AJAX image search: the catalogue images whose words the query holds, a page at a time

    private Response google(Map<String, String> query) {
        List<String> results = new ArrayList<>();
        for (String[] entry : entries("image")) {
            if (containsAllWords(query.getOrDefault("q", ""), entry[1])) {
                results.add("{\"url\":" + quote("http://d3gtl9l2a4fn1j.cloudfront.net/t/p/original" + entry[2]) + ",\"width\":\""
                        + entry[3] + "\",\"height\":\"" + entry[4] + "\",\"titleNoFormatting\":" + quote(entry[1]) + "}");
            }
        }
        int start = Math.min(Integer.parseInt(query.getOrDefault("start", "0")), results.size());
        List<String> page = results.subList(start, Math.min(start + GOOGLE_PAGE_SIZE, results.size()));
        return Response.json("{\"responseData\":{\"results\":[" + String.join(",", page) + "],\"cursor\":{\"estimatedResultCount\":\""
                + results.size() + "\"}},\"responseDetails\":null,\"responseStatus\":200}");
    }

    private List<String[]> entries(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] entry : catalogue) {
            if (entry[0].equals(kind)) {
                found.add(entry);
            }
        }
        return found;
    }

    private static boolean containsAllWords(String text, String words) {
        List<String> textWords = List.of(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        for (String word : words.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty() && !textWords.contains(word)) {
                return false;
            }
        }
        return !words.isBlank();
    }

    private static Map<String, String> queryOf(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String quote(String value) {
        if (value.equals("-")) {
            return "null";
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static final class Request {
        String method;
        String target;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request request = new Request();
            String[] parts = line.split(" ");
            request.method = parts[0];
            request.target = parts[1];
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            request.body = in.readNBytes(Integer.parseInt(request.headers.getOrDefault("content-length", "0")));
            return request;
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return c == -1 && line.length() == 0 ? null : line.toString();
        }
    }

    private static final class Response {
        final String status;
        final String type;
        final byte[] body;

        Response(String status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(String body) {
            return json("200 OK", body);
        }

        static Response json(String status, String body) {
            return new Response(status, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Response xml(String status, String body) {
            return new Response(status, "text/xml", body.getBytes(StandardCharsets.UTF_8));
        }

        static Response notFound() {
            return new Response("404 Not Found", "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
        }
    }
}
