// Stand-in for Qiniu cloud storage, served by StubServer: upload tokens
// (accessKey:sign:policy, signed with HMAC-SHA1), the form upload at POST / as qiniu-android-sdk
// sends it (multipart/form-data with file, crc32, key, token), and the stored files for GET /<key>.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

class Qiniu {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final int BLOCK = 4 << 20;
    private final JsonObject conf;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Qiniu(JsonObject conf) {
        this.conf = conf;
    }

    /** An upload token for the bucket of type (img, round, sound), valid for an hour; null for another type. */
    String token(String type) {
        if (type == null || !conf.getAsJsonObject("buckets").has(type)) {
            return null;
        }
        // The policy holds only scope and deadline, and upload never checks the scope; Qiniu
        // limits an upload to the scope's bucket, and to its key in the bucket:key form.
        JsonObject policy = StubServer.obj("scope", conf.getAsJsonObject("buckets").get(type).getAsString());
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String p = b64(policy.toString().getBytes(UTF_8));
        return conf.get("accessKey").getAsString() + ":" + sign(p) + ":" + p;
    }

    byte[] file(String key) {
        return files.get(key);
    }

    void upload(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        byte[] file = multipart(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), f);
        String error = check(f.get("token"));
        int status = error != null ? 401 : file == null ? 400 : 200;
        CRC32 crc = new CRC32();
        crc.update(file == null ? new byte[0] : file);
        if (status == 400) {
            error = "file not specified";
        } else if (status == 200 && f.containsKey("crc32") && !f.get("crc32").trim().equals(String.valueOf(crc.getValue()))) {
            status = 406;
            error = "crc32 not match";
        }
        JsonObject answer = StubServer.obj("error", error);
        if (error == null) {
            String hash = etag(file);
            String key = f.getOrDefault("key", hash);
            // Files are kept by key alone, across all buckets, and an existing key is overwritten;
            // Qiniu keeps files per bucket and, for a scope without a key, refuses an upload whose
            // key already holds other content.
            files.put(key, file);
            answer = StubServer.obj("hash", hash, "key", key);
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        StubServer.send(ex, status, answer.toString().getBytes(UTF_8), "application/json");
    }

    /** Why the token is refused, or null when its signature holds and its deadline has not passed. */
    private String check(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(conf.get("accessKey").getAsString())
                || !MessageDigest.isEqual(t[1].getBytes(UTF_8), sign(t[2]).getBytes(UTF_8))) {
            return token == null ? "token not specified" : "bad token";
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(conf.get("secretKey").getAsString().getBytes(UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(policy.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the text fields of a multipart/form-data body into fields and returns the "file" part. */
    private static byte[] multipart(byte[] b, String contentType, Map<String, String> fields) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        byte[] delim = ("\r\n--" + (m.find() ? m.group(1) : "")).getBytes(ISO_8859_1), file = null;
        int at = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0) + delim.length - 2; // after a boundary
        while (at >= delim.length - 2 && at + 2 <= b.length && b[at] != '-') {
            int start = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), at) + 4;
            int end = start < 4 ? -1 : indexOf(b, delim, start);
            Matcher name = NAME.matcher(new String(b, at, Math.max(start - at, 0), UTF_8));
            if (end < 0 || !name.find()) {
                break;
            } else if (name.group(1).equals("file")) {
                file = Arrays.copyOfRange(b, start, end);
            } else {
                fields.put(name.group(1), new String(b, start, end - start, UTF_8));
            }
            at = end + delim.length;
        }
        return file;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: 0x16 and the SHA-1 of data up to 4 MB, else 0x96 and the SHA-1 of its blocks' SHA-1s. */
    private static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (int i = 0; i == 0 || i < data.length; i += BLOCK) {
                sha1.update(data, i, Math.min(BLOCK, data.length - i));
                blocks.writeBytes(sha1.digest());
            }
            boolean one = blocks.size() == 20;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(one ? 0x16 : 0x96);
            out.writeBytes(one ? blocks.toByteArray() : sha1.digest(blocks.toByteArray()));
            return b64(out.toByteArray());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
