package com.zalvivio.cooperation.function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Another person using the backend from his own phone (not through this app instance): signs in
 * with a code and calls endpoints with his token, to set up what the app then sees.
 */
public final class BackendUser {
    public final String phone;
    public final String token;

    private BackendUser(String phone, String token) {
        this.phone = phone;
        this.token = token;
    }

    public static BackendUser signIn(String phone) {
        TestServer.ensure();
        call("user/verificationcode", null, "{\"phoneNumber\":\"" + phone + "\"}");
        List<String> codes = TestApp.smsCodes(phone);
        String code = codes.get(codes.size() - 1);
        JsonObject r = call("user/logonorregister", null,
                "{\"phoneNumber\":\"" + phone + "\",\"verificationCode\":\"" + code + "\"}");
        return new BackendUser(phone, r.getAsJsonObject("data").get("token").getAsString());
    }

    /** Passes identity authentication with a made-up, well-formed ID number derived from the phone. */
    public BackendUser authenticate() {
        ok("userinfo/modifyauthinfo", "{\"idNumber\":\"" + idNumber("11010519" + phone.substring(phone.length() - 9))
                + "\",\"surname\":\"张\",\"givenName\":\"三\"}");
        return this;
    }

    /** An identity card number: the first 17 digits and their check digit. */
    public static String idNumber(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /** Calls an endpoint and requires code 0000; returns the whole reply. */
    public JsonObject ok(String path, String json) {
        JsonObject r = call(path, token, json);
        if (!"0000".equals(r.get("code").getAsString())) {
            throw new AssertionError(path + ": " + r);
        }
        return r;
    }

    public static JsonObject call(String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("carpool.server") + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            return new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }
}
