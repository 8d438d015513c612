/*
 * Stand-in for the music service the app talks to: the search of c.y.qq.com and the song files of
 * dl.stream.qqmusic.qq.com, answered from stubs/catalogue.tsv on 127.0.0.1:443 (TLS, stubs/stub.p12)
 * and 127.0.0.1:80. stubs/hosts points both names here (-Djdk.net.hosts.file).
 */
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MusicServiceStub {
    static final String[] QUALITIES = {"M500", "mp3", "C600", "m4a", "M800", "mp3"};
    static final Pattern RANGE = Pattern.compile("(?i)range: *bytes=(\\d+)-(\\d*)");
    static final List<String[]> songs = new ArrayList<>();

    /** Starts both listeners once per JVM, whatever class loader asks. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().put("stub.started", "yes") != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs", "catalogue.tsv"))) {
            if (!line.startsWith("#")) {
                songs.add(line.split("\t"));
            }
        }
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/stub.p12"), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        InetAddress here = InetAddress.getLoopbackAddress();
        listen(tls.getServerSocketFactory().createServerSocket(443, 50, here));
        listen(new ServerSocket(80, 50, here));
    }

    static void listen(final ServerSocket server) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> answer(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    static void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String target = in.readLine().split(" ")[1];
            Matcher range = null;
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                Matcher m = RANGE.matcher(header);
                if (m.matches()) {
                    range = m;
                }
            }
            OutputStream out = s.getOutputStream();
            if (target.startsWith("/soso/fcgi-bin/client_search_cp?")) {
                send(out, "200 OK", "Content-Type: application/json; charset=utf-8\r\n",
                        search(target.substring(target.indexOf('?') + 1)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = file(target.substring(1));
            if (file == null) {
                send(out, "404 Not Found", "", new byte[0]);
            } else if (range == null) {
                send(out, "200 OK", "Accept-Ranges: bytes\r\n", file);
            } else {
                int from = Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range.group(2)), file.length - 1);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(file, from, part, 0, part.length);
                send(out, "206 Partial Content", "Content-Range: bytes " + from + "-" + to + "/" + file.length + "\r\n", part);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void send(OutputStream out, String status, String headers, byte[] body) throws IOException {
        // Every reply announces Connection: close and the socket is closed after it. A client
        // therefore opens a new connection per request, although HTTP/1.1 would let it reuse one.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n" + headers + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** Songs whose name, singer or album contain w, page p (from 1) of n, in the service's JSON shape. */
    static String search(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String keyword = params.get("w").toLowerCase();
        List<String> hits = new ArrayList<>();
        for (String[] s : songs) {
            if (s[3].toLowerCase().contains(keyword) || s[4].toLowerCase().contains(keyword) || s[5].toLowerCase().contains(keyword)) {
                hits.add(String.format("{\"id\":%s,\"mid\":\"%s\",\"name\":\"%s\",\"title\":\"%3$s\",\"time_public\":\"%s\","
                                + "\"file\":{\"media_mid\":\"%s\",\"size_320\":%s},\"singer\":[{\"name\":\"%s\"}],"
                                + "\"album\":{\"title\":\"%s\",\"mid\":\"%s\"}}",
                        s[0], s[1], s[3], s[7], s[2], s[8], s[4], s[5], s[6]));
            }
        }
        int page = Integer.parseInt(params.get("p"));
        int num = Integer.parseInt(params.get("n"));
        int from = Math.min((page - 1) * num, hits.size());
        return "{\"code\":0,\"data\":{\"song\":{\"curpage\":" + page + ",\"totalnum\":" + hits.size()
                + ",\"list\":[" + String.join(",", hits.subList(from, Math.min(from + num, hits.size()))) + "]}}}";
    }

    /** A song's file for each code and format the app asks for: its own line, repeated to its size. */
    static byte[] file(String name) {
        for (String[] s : songs) {
            for (int i = 0; i < QUALITIES.length; i += 2) {
                if (name.equals(QUALITIES[i] + s[2] + "." + QUALITIES[i + 1])) {
                    // The body is this text line repeated until it reaches the catalogued size. A
                    // client gets the right length and correct byte ranges, but no audio data,
                    // unlike real song files.
                    byte[] line = (s[4] + " - " + s[3] + " " + name + "\n").getBytes(StandardCharsets.UTF_8);
                    byte[] file = new byte[Integer.parseInt(s[8])];
                    for (int j = 0; j < file.length; j++) {
                        file[j] = line[j % line.length];
                    }
                    return file;
                }
            }
        }
        return null;
    }
}
