// Stand-in for Android's numeric-address check under Robolectric, so the OSS SDK reaches the object store
// (ObjectStore) as it would on a phone. Robolectric's own shadow of libcore.net.InetAddressUtils answers
// parseNumericAddressNoThrow with InetAddress.getByName, so every host name that resolves (localhost too)
// counts as an IP address; the OSS SDK 2.9.5 then builds the URL for an IP endpoint and adds a "Host" header
// taken from ClientConfiguration.getIpWithHeader(), which is null for the app's clients, and OkHttp refuses
// the null header before anything is sent. Android accepts only literal addresses here, as this does.
// Registered in src/test/resources/robolectric.properties: shadows=stubs.server.NumericAddressShadow
package stubs.server;

import java.net.InetAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null) {
            return null;
        }
        boolean ipv4 = address.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        boolean ipv6 = address.indexOf(':') >= 0 && address.matches("[0-9a-fA-F:.]+");
        if (!ipv4 && !ipv6) {
            return null;
        }
        try {
            // a literal address is parsed, never looked up
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }
}
