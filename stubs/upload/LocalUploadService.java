// Stands in for Qiniu's upload and download service (the real Qiniu SDK is used as it is; its hosts can't be reached):
// a small HTTP/1.1 server on 127.0.0.1 (a plain ServerSocket: the SDK needs the header spelled exactly "X-Reqid").
// POST / takes the SDK's form upload (parts key, token, file), checks the token's form and deadline and stores the
// file under its key in getFolder(); GET /<key> serves a stored file (Range: bytes=N- answers 206).
package upload;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.UUID;

public class LocalUploadService {
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;
    private static final HashMap<Integer, LocalUploadService> mServices = new HashMap<Integer, LocalUploadService>();

    private final int mPort;
    private final File mFolder;

    private LocalUploadService(int port, File folder) {
        mPort = port;
        mFolder = folder;
    }

    // Starts the service at the port of the system property qiniu.up.host (e.g. http://127.0.0.1:18765);
    // null when the property is not set.
    public static LocalUploadService startFromProperty() {
        String host = System.getProperty("qiniu.up.host");
        return host == null ? null : start(URI.create(host).getPort());
    }

    // Starts the service at the port (once per port); its folder is <java.io.tmpdir>/qiniu-up-<port>. When another
    // process already serves the port (another test run), that one answers and both share the folder.
    public static synchronized LocalUploadService start(int port) {
        LocalUploadService service = mServices.get(port);
        if (service == null) {
            service = new LocalUploadService(port, new File(System.getProperty("java.io.tmpdir"), "qiniu-up-" + port));
            service.mFolder.mkdirs();
            try {
                final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                final LocalUploadService self = service;
                startThread(() -> self.accept(server));
            } catch (BindException e) {
                System.err.println("LocalUploadService: port " + port + " already served: " + e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mServices.put(port, service);
        }
        return service;
    }

    public File getFolder() {
        return mFolder;
    }

    public String getUrl(String key) {
        return "http://127.0.0.1:" + mPort + "/" + key;
    }

    // Stores data under key, as an upload would; returns the url that serves it.
    public String put(String key, byte[] data) throws IOException {
        File file = new File(mFolder, key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return getUrl(key);
    }

    private static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "LocalUploadService");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                startThread(() -> handle(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] lines = readHead(in).split("\r\n");
            String[] requestLine = lines[0].split(" ");
            HashMap<String, String> headers = new HashMap<String, String>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            if (requestLine[0].equals("POST")) {
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                }
                upload(s.getOutputStream(), headers, readBody(in, headers));
            } else {
                download(s.getOutputStream(), URLDecoder.decode(requestLine[1].substring(1), "UTF-8"), headers.get("range"));
            }
        } catch (Exception e) {
            System.err.println("LocalUploadService: " + e);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString("ISO-8859-1");
            if (text.endsWith("\r\n\r\n")) {
                return text.substring(0, text.length() - 4);
            }
        }
        throw new IOException("connection closed in the request head");
    }

    private static byte[] readBody(InputStream in, HashMap<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] data = new byte[size];
        int done = 0;
        while (done < size) {
            int n = in.read(data, done, size - done);
            if (n < 0) {
                throw new IOException("connection closed in the request body");
            }
            done += n;
        }
        return data;
    }

    private void upload(OutputStream out, HashMap<String, String> headers, byte[] body) throws Exception {
        HashMap<String, byte[]> parts = parseMultipart(headers.get("content-type"), body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String error = checkToken(token);
        if (error != null || !parts.containsKey("file")) {
            respond(out, error != null ? 401 : 400, null,
                    new JSONObject().put("error", error != null ? error : "file not specified").toString());
            return;
        }
        byte[] data = parts.get("file");
        String hash = etag(data);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        put(key, data);
        respond(out, 200, null, new JSONObject().put("hash", hash).put("key", key).toString());
    }

    // "<accessKey>:<sign>:<url-safe base64 of {"scope":...,"deadline":<unix s>}>"; null when good, else the error.
    private static String checkToken(String token) {
        String[] fields = token.split(":");
        if (fields.length != 3) {
            return "bad token";
        }
        try {
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(fields[2]), StandardCharsets.UTF_8));
            if (!policy.has("scope")) {
                return "bad token";
            }
            return policy.getLong("deadline") < System.currentTimeMillis() / 1000 ? "expired token" : null;
        } catch (Exception e) {
            return "bad token";
        }
    }

    private static HashMap<String, byte[]> parseMultipart(String contentType, byte[] body) {
        HashMap<String, byte[]> parts = new HashMap<String, byte[]>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.length() - 2); // the CRLF before the next boundary
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // Qiniu's etag: url-safe base64 of 0x16 + sha1 (one 4 MB block) or 0x96 + sha1 of the blocks' sha1s.
    private static String etag(byte[] data) throws Exception {
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        byte[] sha1 = null;
        for (int off = 0; off < data.length || off == 0; off += BLOCK_SIZE) {
            MessageDigest block = MessageDigest.getInstance("SHA-1");
            block.update(data, off, Math.min(BLOCK_SIZE, data.length - off));
            sha1 = block.digest();
            all.update(sha1);
        }
        byte[] tag = new byte[21];
        tag[0] = (byte) (data.length <= BLOCK_SIZE ? 0x16 : 0x96);
        System.arraycopy(data.length <= BLOCK_SIZE ? sha1 : all.digest(), 0, tag, 1, 20);
        return Base64.getUrlEncoder().encodeToString(tag);
    }

    private void download(OutputStream out, String key, String range) throws IOException {
        File file = new File(mFolder, key);
        if (!file.isFile()) {
            respond(out, 404, null, "{\"error\":\"no such file or directory\"}");
            return;
        }
        long length = file.length();
        long start = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        if (start >= length && start > 0) {
            respond(out, 416, "Content-Range: bytes */" + length + "\r\n", "");
            return;
        }
        String head = "HTTP/1.1 " + (range != null ? "206 Partial Content" : "200 OK") + "\r\n"
                + (range != null ? "Content-Range: bytes " + start + "-" + (length - 1) + "/" + length + "\r\n" : "")
                + "Content-Type: application/octet-stream\r\nContent-Length: " + (length - start)
                + "\r\nAccept-Ranges: bytes\r\nX-Reqid: " + reqId() + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        try (InputStream in = new FileInputStream(file)) {
            in.skip(start);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }

    private static void respond(OutputStream out, int status, String extraHeaders, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        String reason = status == 200 ? "OK" : status == 400 ? "Bad Request" : status == 401 ? "Unauthorized"
                : status == 404 ? "Not Found" : "Requested Range Not Satisfiable";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: application/json\r\nContent-Length: "
                + data.length + "\r\n" + (extraHeaders == null ? "" : extraHeaders) + "X-Reqid: " + reqId()
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private static String reqId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
