// Starts the stand-ins for the app's two servers (RestStandIn: the REST backend; SyncStandIn: the push sync server)
// on loopback: main() for runs, start() for tests.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

public final class StandIns {
    public static final int DEFAULT_REST_PORT = 18080;
    public static final int DEFAULT_SYNC_PORT = 18090;

    public static final class Handle {
        public final RestStandIn rest;
        public final SyncStandIn sync;

        Handle(RestStandIn rest, SyncStandIn sync) {
            this.rest = rest;
            this.sync = sync;
        }

        public int restPort() {
            return rest.port();
        }

        public int syncPort() {
            return sync.port();
        }

        /** The REST base, e.g. http://127.0.0.1:18080/ */
        public String restUrl() {
            return rest.restUrl();
        }

        /** A value for the shopuser.hosts setting that points both of the code's hosts at the REST stand-in. */
        public String hostsSetting() {
            String base = "http://127.0.0.1:" + restPort();
            return "app.service.example=" + base + ",app.fallback.example=" + base;
        }

        public void stop() {
            sync.stop();
            rest.stop();
        }
    }

    private StandIns() {
    }

    /** The data file: system property standin.data, else env STANDIN_DATA, else stubs/rest-data.json. */
    public static Path defaultDataFile() {
        String path = System.getProperty("standin.data", System.getenv("STANDIN_DATA"));
        return Paths.get(path == null || path.isEmpty() ? "stubs/rest-data.json" : path);
    }

    /** Starts both stand-ins (port 0: ephemeral) with fresh state from the default data file. */
    public static Handle start(int restPort, int syncPort) throws IOException {
        return start(restPort, syncPort, defaultDataFile());
    }

    /** As start(int, int), from dataFile; the apk served for updates is app-update.apk beside it. */
    public static Handle start(int restPort, int syncPort, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        RestStandIn rest = new RestStandIn(data, dataFile.resolveSibling("app-update.apk"));
        SyncStandIn sync = new SyncStandIn(rest);
        rest.setSync(sync);
        sync.start(syncPort);
        try {
            rest.start(restPort);
        } catch (IOException e) {
            sync.stop();
            throw e;
        }
        return new Handle(rest, sync);
    }

    private static int port(String[] args, int index, String prop, String env, int def) {
        String v = args.length > index ? args[index] : System.getProperty(prop, System.getenv(env));
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** Args: [restPort] [syncPort]; else -Dstandin.rest.port / -Dstandin.sync.port, env STANDIN_REST_PORT / STANDIN_SYNC_PORT. */
    public static void main(String[] args) throws Exception {
        Handle h = start(port(args, 0, "standin.rest.port", "STANDIN_REST_PORT", DEFAULT_REST_PORT),
                port(args, 1, "standin.sync.port", "STANDIN_SYNC_PORT", DEFAULT_SYNC_PORT));
        System.out.println("REST stand-in: " + h.restUrl());
        System.out.println("Sync stand-in: 127.0.0.1:" + h.syncPort());
        System.out.println("shopuser.hosts=" + h.hostsSetting());
        System.out.flush();
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            h.stop();
            done.countDown();
        }));
        done.await();
    }
}
