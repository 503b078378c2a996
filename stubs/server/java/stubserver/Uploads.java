/*
 * Part of the stand-in server (see StubServer): the QiNiu side. Mints upload tokens in the
 * "<ak>:<sign>:<base64url policy>" form the qiniu-android-sdk 7.2.3 parses, checks them on upload,
 * and takes the SDK's form upload (multipart "token", "key", "file"), which is what its
 * UploadManager.put(byte[], ...) always uses. Stored bytes are answered with {"key","hash"}.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Uploads {

    private final Store store;
    private final byte[] secret = new byte[20];

    Uploads(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(secret);
    }

    /** An upload token for the bucket, valid for one hour. */
    String token(String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket.isEmpty() ? "fashionmii" : bucket);
        policy.addProperty("deadline", Store.now() + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        // The access key part is the fixed text "stub" and is never checked in valid, and the HMAC
        // key is a random secret made per instance, so a token passes only on the instance that
        // minted it; Qiniu instead looks up the secret by the access key.
        return "stub:" + b64(sign(encoded)) + ":" + encoded;
    }

    /** True when the token was minted here and has not expired. */
    private boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !b64(sign(parts[2])).equals(parts[1])) {
            return false;
        }
        try {
            JsonObject policy = new JsonParser().parse(
                    new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() > Store.now();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The form upload: multipart fields token, key (optional) and file. */
    synchronized JsonObject form(Map<String, byte[]> fields) {
        if (!valid(text(fields.get("token")))) {
            return error("invalid token");
        }
        byte[] file = fields.get("file");
        if (file == null || file.length == 0) {
            return error("file is empty");
        }
        return stored(text(fields.get("key")), file);
    }

    private JsonObject stored(String key, byte[] bytes) {
        // The hash here is the lowercase hex SHA-1 of the bytes, and a keyless upload is stored
        // under that text; Qiniu instead answers with its own etag hash and uses that as the
        // default key.
        String hash = hex(sha1(bytes));
        if (key.isEmpty()) {
            key = hash;
        }
        store.putFile(key, bytes);
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash);
        return r;
    }

    private static JsonObject error(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error", msg);
        return r;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** Splits a multipart/form-data body into its fields (name to bytes). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the next delimiter
                byte[] value = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                fields.put(name, value);
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
