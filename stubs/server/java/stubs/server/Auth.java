// Stand-in for the app's API server (not the real service): in-memory access tokens, refresh tokens and device codes.
package stubs.server;

import com.google.gson.*;
import stubs.server.Http.ApiError;
import stubs.server.Http.Req;

import java.security.*;
import java.util.*;

final class Auth {

    enum Confirm { CONFIRMED, UNKNOWN, EXPIRED }

    private static final String USER_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final class DeviceCode {
        final String userCode;
        long expiresAt;
        boolean confirmed;

        DeviceCode(String userCode, long expiresAt) {
            this.userCode = userCode;
            this.expiresAt = expiresAt;
        }
    }

    private final int tokenTtl;
    private final int codeTtl;
    private final int interval;
    private final Map<String, Long> accessTokens = new HashMap<>();   // token -> expiry (epoch ms)
    private final Set<String> refreshTokens = new HashSet<>();
    private final Map<String, DeviceCode> deviceCodes = new HashMap<>(); // device code -> state
    private final SecureRandom random = new SecureRandom();

    /** config is the data file's "auth" object: expires_in, device_code_expires_in, device_code_interval. */
    Auth(JsonObject config) {
        tokenTtl = config.has("expires_in") ? config.get("expires_in").getAsInt() : 3600;
        codeTtl = config.has("device_code_expires_in") ? config.get("device_code_expires_in").getAsInt() : 300;
        interval = config.has("device_code_interval") ? config.get("device_code_interval").getAsInt() : 5;
    }

    /** POST oauth2/device: a new device code and the short code a person types on the confirm page. */
    synchronized JsonObject newDeviceCode(String verificationUri) {
        String code = randomHex(20);
        String userCode;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(USER_CODE_CHARS.charAt(random.nextInt(USER_CODE_CHARS.length())));
            userCode = sb.toString();
        } while (findByUserCode(userCode) != null);
        deviceCodes.put(code, new DeviceCode(userCode, System.currentTimeMillis() + codeTtl * 1000L));
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("user_code", userCode);
        o.addProperty("verification_uri", verificationUri);
        o.addProperty("interval", interval);
        o.addProperty("expires_in", codeTtl);
        return o;
    }

    /** POST device: a person confirms the user code shown on the TV. */
    synchronized Confirm confirm(String userCode) {
        String wanted = userCode == null ? "" : userCode.replaceAll("[\\s-]", "").toUpperCase();
        DeviceCode dc = findByUserCode(wanted);
        if (dc == null) return Confirm.UNKNOWN;
        if (System.currentTimeMillis() >= dc.expiresAt) return Confirm.EXPIRED;
        dc.confirmed = true;
        return Confirm.CONFIRMED;
    }

    /** POST oauth2/token: device_token and refresh_token grants. */
    synchronized JsonObject token(Req req) {
        String grant = req.form("grant_type") != null ? req.form("grant_type") : req.query("grant_type");
        if ("device_token".equals(grant)) {
            String code = req.form("code");
            if (code == null || code.isEmpty()) throw new ApiError("invalid_request");
            DeviceCode dc = deviceCodes.get(code);
            if (dc == null) throw new ApiError("invalid_grant");
            if (System.currentTimeMillis() >= dc.expiresAt) throw new ApiError("expired_token");
            if (!dc.confirmed) throw new ApiError("authorization_pending");
            deviceCodes.remove(code);
            return issue();
        }
        if ("refresh_token".equals(grant)) {
            String rt = req.form("refresh_token");
            if (rt == null || !refreshTokens.remove(rt)) throw new ApiError("invalid_grant");
            return issue();
        }
        throw new ApiError(grant == null ? "invalid_request" : "unsupported_grant_type");
    }

    /** Throws a 401 unless the request carries a known, unexpired access token (Bearer header or access_token). */
    synchronized void check(Req req) {
        String token = req.query("access_token");
        String header = req.headers.getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)) token = header.substring(7).trim();
        ApiError error = null;
        if (token == null || token.isEmpty()) {
            error = new ApiError(401, "missing_token", "an access token is required");
        } else if (!accessTokens.containsKey(token)) {
            error = new ApiError(401, "invalid_token", "unknown access token");
        } else if (System.currentTimeMillis() >= accessTokens.get(token)) {
            error = new ApiError(401, "expired_token", "the access token has expired");
        }
        if (error != null) {
            error.headers.put("WWW-Authenticate", "Bearer error=\"" + error.body.get("error").getAsString() + "\"");
            throw error;
        }
    }

    synchronized void expireAccessTokens() {
        accessTokens.replaceAll((token, expiry) -> 0L);
    }

    synchronized void expireDeviceCodes() {
        deviceCodes.values().forEach(code -> code.expiresAt = 0L);
    }

    /** v1/device/unlink: the device is signed out, so every token stops working. */
    synchronized void revokeAll() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    private JsonObject issue() {
        String access = randomHex(32);
        String refresh = randomHex(32);
        accessTokens.put(access, System.currentTimeMillis() + tokenTtl * 1000L);
        refreshTokens.add(refresh);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", tokenTtl);
        o.addProperty("token_type", "bearer");
        return o;
    }

    private DeviceCode findByUserCode(String userCode) {
        for (DeviceCode dc : deviceCodes.values()) {
            if (dc.userCode.equals(userCode)) return dc;
        }
        return null;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
