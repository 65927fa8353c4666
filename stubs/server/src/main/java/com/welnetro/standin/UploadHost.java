/*
 * Stand-in for the Qiniu upload host: takes the SDK's form uploads (a multipart POST with token,
 * key and file), checks the upload token's shape, scope and deadline, and keeps each file in the
 * file host under its key, so that the file domain serves it.
 */
package com.welnetro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * One form upload at a time, under the server's lock.
 */
final class UploadHost {

    /**
     * The answer to one upload: the HTTP status and the JSON body the SDK reads.
     */
    static final class Result {
        final int status;
        final Map<String, Object> body;

        Result(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    private final FileHost files;

    UploadHost(FileHost files) {
        this.files = files;
    }

    /**
     * Receives a multipart/form-data body: 200 with key and hash, 400 for a malformed request,
     * 401 for a bad or expired token.
     */
    Result receive(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> partTypes = new HashMap<>();
        if (!parseMultipart(contentType, body, parts, partTypes)) {
            return error(400, "multipart body expected");
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return error(400, "file is missing");
        }
        String tokenError = checkToken(text(parts.get("token")));
        if (tokenError != null) {
            return error(401, tokenError);
        }
        String key = text(parts.get("key"));
        if (key == null || key.isEmpty()) {
            key = hash(file);
        }
        String type = partTypes.get("file");
        files.put(key, file, type == null || type.startsWith("application/octet-stream") ? sniff(file) : type);
        Map<String, Object> answer = new HashMap<>();
        answer.put("key", key);
        answer.put("hash", hash(file));
        return new Result(200, answer);
    }

    /**
     * Null for a token "accessKey:sign:policy" whose policy names a scope and a deadline still
     * ahead, else the reason.
     */
    private static String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return "bad token";
        }
        JsonObject policy;
        try {
            policy = new Gson().fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            return "bad token";
        }
        if (policy == null || !policy.has("scope") || !policy.has("deadline")) {
            return "bad token";
        }
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        return null;
    }

    private static Result error(int status, String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("error", message);
        return new Result(status, answer);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Splits the body at the boundary named in the content type; each part goes under the name of
     * its Content-Disposition, with its Content-Type when it has one.
     */
    private static boolean parseMultipart(String contentType, byte[] body, Map<String, byte[]> parts, Map<String, String> types) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return false;
        }
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                return false;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = null;
            String type = null;
            for (String header : headers.split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int nameAt = header.indexOf("name=\"");
                    if (nameAt >= 0) {
                        name = header.substring(nameAt + 6, header.indexOf('"', nameAt + 6));
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = header.substring(13).trim();
                }
            }
            if (name != null) {
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2;
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
                if (type != null) {
                    types.put(name, type);
                }
            }
            start = next;
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The content type a file's first bytes show: JPEG, PNG, MP4, else octet-stream.
     */
    private static String sniff(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (file.length > 8 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G') {
            return "image/png";
        }
        if (file.length > 8 && file[4] == 'f' && file[5] == 't' && file[6] == 'y' && file[7] == 'p') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static String hash(byte[] file) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
