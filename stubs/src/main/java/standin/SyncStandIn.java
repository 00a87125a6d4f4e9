// Stand-in for the app's push "sync" server (the socket ModelSyncServer connects to): one JSON object per line
// over loopback TCP; LOGIN is checked against the REST stand-in's sessions, events are pushed by operator hooks.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncStandIn {
    static class Client {
        Socket socket;
        Writer out;
        int shopKey;
    }

    private final RestStandIn rest;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public SyncStandIn(RestStandIn rest) {
        this.rest = rest;
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "sync-standin-accept");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        dropClients(0);
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "sync-standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client c = new Client();
        c.socket = socket;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            c.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            JsonObject login = parse(in.readLine());
            if (login == null || !"LOGIN".equals(text(login, "cmd")) || !login.has("shop_key")
                    || !rest.isSessionValid(text(login, "login_key"), login.get("shop_key").getAsInt())) {
                send(c, event("LOGIN_FAIL"));
                socket.close();
                return;
            }
            c.shopKey = login.get("shop_key").getAsInt();
            send(c, event("LOGIN_OK"));
            clients.add(c);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject cmd = parse(line);
                if (cmd != null && "PING".equals(text(cmd, "cmd"))) send(c, event("PONG"));
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            clients.remove(c);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static JsonObject parse(String line) {
        try {
            return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static JsonObject event(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("event", name);
        return o;
    }

    private static boolean send(Client c, JsonObject event) {
        synchronized (c) {
            try {
                c.out.write(event.toString() + "\n");
                c.out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    // ---------------------------------------------------------------- operator / test API

    /** Sends event to every connected client of shopKey (0: every client); answers how many got it. */
    public int push(int shopKey, JsonObject event) {
        int n = 0;
        for (Client c : clients) {
            if ((shopKey == 0 || c.shopKey == shopKey) && send(c, event)) n++;
        }
        return n;
    }

    public int pushMessage(int shopKey, int msgType, long msgId) {
        JsonObject e = event("MESSAGE");
        e.addProperty("msg_type", msgType);
        e.addProperty("msg_id", msgId);
        return push(shopKey, e);
    }

    public int pushSystemMessage(int shopKey, long nid, int jobType) {
        JsonObject e = event("SYSTEM_MESSAGE");
        e.addProperty("nid", nid);
        e.addProperty("job_type", jobType);
        return push(shopKey, e);
    }

    public int pushNotice(int shopKey, long noticeId) {
        JsonObject e = event("NOTICE");
        e.addProperty("notice_id", noticeId);
        return push(shopKey, e);
    }

    public int pushOrderChange(int shopKey) {
        return push(shopKey, event("ORDER_CHANGE"));
    }

    public int pushCompanyChange(int shopKey) {
        return push(shopKey, event("COMPANY_CHANGE"));
    }

    public int pushSpeech(int shopKey, String text) {
        JsonObject e = event("SPEECH");
        e.addProperty("text", text);
        return push(shopKey, e);
    }

    public int pushShutdown(int shopKey) {
        return push(shopKey, event("SHUTDOWN"));
    }

    /** Connected (LOGIN_OK) clients of shopKey (0: all). */
    public int clientCount(int shopKey) {
        int n = 0;
        for (Client c : clients) {
            if (shopKey == 0 || c.shopKey == shopKey) n++;
        }
        return n;
    }

    /** Waits until a client of shopKey (0: any) is connected; false after timeoutMs. */
    public boolean awaitClient(int shopKey, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (clientCount(shopKey) == 0) {
            if (System.currentTimeMillis() >= end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** Closes the connections of shopKey (0: all), as a dropped connection; answers how many. */
    public int dropClients(int shopKey) {
        int n = 0;
        for (Client c : clients) {
            if (shopKey == 0 || c.shopKey == shopKey) {
                clients.remove(c);
                try {
                    c.socket.close();
                } catch (IOException ignored) {
                }
                n++;
            }
        }
        return n;
    }
}
