// Stand-in for the security token service behind the app's API server and object store: /upload/token issues
// temporary credentials (key id, secret, security token, expiry in epoch seconds) and the object store checks
// each request against them. Shared by every server in this JVM.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Sts {

    static class Credential {
        final String keyId;
        final String secret;
        final String token;
        /** Expiry in epoch seconds. */
        final long expiry;
        final int userId;

        Credential(String keyId, String secret, String token, long expiry, int userId) {
            this.keyId = keyId;
            this.secret = secret;
            this.token = token;
            this.expiry = expiry;
            this.userId = userId;
        }
    }

    private static final Map<String, Credential> ISSUED = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Credentials valid for one hour. */
    static Credential issue(int userId) {
        Credential c = new Credential("STS." + random(20), random(32), random(64),
                System.currentTimeMillis() / 1000 + 3600, userId);
        ISSUED.put(c.keyId, c);
        return c;
    }

    static Credential find(String keyId) {
        return keyId == null ? null : ISSUED.get(keyId);
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
