// Stand-in for the app's back end as a whole: starts the API server (ApiServer) and the OSS object store
// (ObjectStore) together on loopback ports and links them. main() is the start command:
//   mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.Servers
// Ports: system properties ixterix.api.port (default 18080) and ixterix.oss.port (default 18081).
package stubs.server;

import java.io.IOException;

public class Servers {

    public final ApiServer api;
    public final ObjectStore oss;

    private Servers(ApiServer api, ObjectStore oss) {
        this.api = api;
        this.oss = oss;
    }

    /** Starts both (port 0 picks a free port) and links the API server to this object store. */
    public static Servers start(int apiPort, int ossPort) throws IOException {
        ObjectStore oss = ObjectStore.start(ossPort);
        ApiServer api = ApiServer.start(apiPort);
        api.useStore(oss);
        return new Servers(api, oss);
    }

    /** Sets System properties ixterix.api and ixterix.oss, which the app reads, to these servers. */
    public Servers pointAppHere() {
        System.setProperty("ixterix.api", api.url());
        System.setProperty("ixterix.oss", oss.endpoint());
        return this;
    }

    public void stop() {
        api.stop();
        oss.stop();
    }

    public static void main(String[] args) throws Exception {
        int apiPort = Integer.getInteger("ixterix.api.port", 18080);
        int ossPort = Integer.getInteger("ixterix.oss.port", 18081);
        Servers servers = start(apiPort, ossPort);
        System.out.println("API server:   " + servers.api.url() + "   (app: -Dixterix.api=" + servers.api.url() + ")");
        System.out.println("Object store: " + servers.oss.endpoint() + "   (app: -Dixterix.oss=" + servers.oss.endpoint() + ")");
        System.out.println("Login codes are printed here as \"[api] login code for <mobile>: <code>\". Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
