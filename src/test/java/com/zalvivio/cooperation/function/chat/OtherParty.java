/*
 * Drives a second account directly against the backend over HTTP. signIn reuses BackendUser's code
 * sign-in, then asks the backend for the account's chat id. postMoment uploads each photo object
 * to the object store before posting a moment that names the photos. The token and chat id are
 * fixed at construction, so every call from an instance acts as that account. send is the raw
 * transport used for requests that are not JSON backend calls, such as the photo upload.
 */
package com.zalvivio.cooperation.function.chat;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The other person of a chat test: an account of his own that talks to the backend on its own device. */
public final class OtherParty {
    /**
     * Sent as the token header on each backend call.
     */
    public final String token;
    /**
     * The chat account id the backend returns; tests use it as friendId and as the sender of chat
     * room messages.
     */
    public final String nimAccount;

    public OtherParty(String token, String nimAccount) {
        this.token = token;
        this.nimAccount = nimAccount;
    }

    public static OtherParty signIn(String phone) {
        TestServer.ensure();
        String token = BackendUser.signIn(phone).token;
        // Needs the token from the sign-in; the account id is read from data.nimAccount of the
        // reply.
        JsonObject nim = call(token, "friend/querytoken", "{}").getAsJsonObject("data");
        return new OtherParty(token, nim.get("nimAccount").getAsString());
    }

    /** Posts a moment with the given OSS photo keys (stored first in the OSS bucket). */
    public String postMoment(String content, String... photoKeys) {
        StringBuilder photos = new StringBuilder();
        // Each key is stored before the post, so the moment's photoUrl entries name existing
        // objects. The keys are joined into a JSON string array, so a11.jpg and b11.jpg become
        // "a11.jpg","b11.jpg".
        for (String key : photoKeys) {
            // A token-less PUT to carpool.oss plus the bucket path and the key.
            send("PUT", System.getProperty("carpool.oss") + "/carpool-moment/" + key, null, ("jpeg " + key).getBytes(StandardCharsets.UTF_8));
            photos.append(photos.length() == 0 ? "" : ",").append('"').append(key).append('"');
        }
        // content and the keys are spliced into the JSON as they are, so they must not contain
        // quotes or backslashes. The method returns data.id of the new moment.
        return call(token, "moment/add", "{\"content\":\"" + content + "\",\"isPublic\":true,\"photoUrl\":[" + photos + "]}")
                .getAsJsonObject("data").get("id").getAsString();
    }

    public JsonObject call(String path, String json) {
        return call(token, path, json);
    }

    /**
     * This package-private overload takes token first and maps onto BackendUser.call's order of
     * path, token, json.
     */
    static JsonObject call(String token, String path, String json) {
        return BackendUser.call(path, token, json);
    }

    /**
     * Returns the response body for any status. Codes below 400 are read from the input stream,
     * others from the error stream, which can be null; hence the null check in the loop.
     */
    public static byte[] send(String method, String url, String token, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            // Only a non-null body puts the request into output mode, so a call with a null body
            // sends no content.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so the test fails at the call site.
            throw new AssertionError(e);
        }
    }
}
