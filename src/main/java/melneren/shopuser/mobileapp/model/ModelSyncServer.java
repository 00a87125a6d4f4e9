/*
 * Keeps one sync-server connection per process when models are created through obtainInstance,
 * with the socket and the connect flags guarded by lock. connectServer starts a worker thread
 * running runConnection, which logs in, schedules the ping timer and reads lines until the
 * connection ends. It then clears the shared state only if its socket is still current, so a
 * replaced or stopped attempt ends silently. Each server line reaches the main looper through
 * postIfCurrent, which drops it if the socket has changed meanwhile. initModel must run before
 * connectServer, because results are posted to mainHandler.
 */
package melneren.shopuser.mobileapp.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.service.BackgroundService;

/**
 * Client of the sync server. TCP, UTF-8, one JSON object per line both ways: the client sends
 * {"cmd":"LOGIN","login_key":..,"shop_key":..} right after connecting and {"cmd":"PING"} every 30 s;
 * it is connected once the server answers {"event":"LOGIN_OK"}. The connection runs on its own
 * thread; pushed events are handled on the main thread and turned into the service's requests.
 * A failed connect raises SOCKET_CONNECT_FAIL, a dropped connection SOCKET_DISCONNECTED, each
 * followed by SOCKET_USER_RECONNECT, on the current activity. disconnectServer closes quietly.
 */
public class ModelSyncServer {
    /**
     * Also used as the worker thread name and as the prefix of the ping timer's name.
     */
    public static final String TAG = "ModelSyncServer";
    /**
     * Connect timeout in milliseconds (10 000) passed to Socket.connect.
     */
    public static final int TM_CONNECT = 10 * 1000;
    /**
     * Both the first delay and the period of the ping timer, 30 000 ms.
     */
    public static final int TM_PING = 30 * 1000;
    /**
     * No line at all (not even a PONG) for this long counts as a dropped connection.
     */
    public static final int TM_READ = 3 * TM_PING;

    /**
     * Written only under the class lock, in obtainInstance and releaseModel.
     */
    public static ModelSyncServer instance = null;

    public BackgroundService service;
    public String serverIp;
    public int serverPort;
    /**
     * Stays null until initModel; runConnection and postIfCurrent post to it from the worker
     * thread.
     */
    public Handler mainHandler = null;

    /**
     * Guards socket, connecting and connected as one unit; the flags are volatile so
     * isSocketConnected can read them without the lock.
     */
    public final Object lock = new Object();
    /**
     * The socket of the current connection attempt; a connection thread whose socket is no longer
     * this one ends without raising anything.
     */
    public Socket socket = null;
    /**
     * True from connectServer until login succeeds or the attempt ends; together with connected it
     * blocks a second parallel attempt.
     */
    public volatile boolean connecting = false;
    public volatile boolean connected = false;

    /**
     * A model left by an earlier service instance is released first, so only one connection exists.
     */
    public static synchronized ModelSyncServer obtainInstance(BackgroundService service, String ip, int port) {
        if (instance != null) {
            // The class lock is reentrant, so releaseModel's own synchronized block does not
            // deadlock here; it closes the old socket and nulls instance before the new model
            // replaces it.
            instance.releaseModel();
        }
        instance = new ModelSyncServer(service, ip, port);
        return instance;
    }

    public ModelSyncServer(BackgroundService service, String ip, int port) {
        this.service = service;
        this.serverIp = ip;
        this.serverPort = port;
    }

    public void initModel() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isSocketConnected() {
        return connected;
    }

    public void connectServer() {
        AppCore appCore = AppCore.getInstance();
        // Without login info there is nothing to send in LOGIN, so no attempt is made and no event
        // is raised.
        if (appCore == null || appCore.getAppDoc().mLoginInfoHttp == null) {
            return;
        }
        ObjLoginInfoHttp info = appCore.getAppDoc().mLoginInfoHttp;
        final String loginKey = info.login_key;
        final int shopKey = info.shop_key;

        final Socket newSocket;
        synchronized (lock) {
            // A running attempt or a live connection makes this call a no-op; reconnectSocketUser
            // disconnects first so that its connect goes through.
            if (connecting || connected) {
                return;
            }
            connecting = true;
            // The new socket is published as current before the thread starts, so disconnectServer
            // can close it even while connect is still blocking.
            newSocket = new Socket();
            socket = newSocket;
        }
        // The login key and shop key are read on the calling thread and handed to the worker.
        new Thread(() -> runConnection(newSocket, loginKey, shopKey), TAG).start();
    }

    public void disconnectServer() {
        Socket oldSocket;
        synchronized (lock) {
            // Clearing socket under the lock marks the worker as stale; closing outside the lock
            // makes its blocking connect or readLine throw, after which it raises nothing.
            oldSocket = socket;
            socket = null;
            connecting = false;
            connected = false;
        }
        close(oldSocket);
    }

    /**
     * The reconnect button of BaseActivity's connection-failure dialog.
     */
    public void reconnectSocketUser() {
        disconnectServer();
        connectServer();
    }

    public void releaseModel() {
        disconnectServer();
        synchronized (ModelSyncServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Compares by identity: only the exact Socket object of the latest attempt counts.
     */
    private boolean isCurrent(Socket s) {
        synchronized (lock) {
            return s == socket;
        }
    }

    private void runConnection(final Socket s, String loginKey, int shopKey) {
        boolean loggedIn = false;
        Timer pingTimer = null;
        try {
            s.connect(new InetSocketAddress(serverIp, serverPort), TM_CONNECT);
            // Read timeout 3 × 30 000 = 90 000 ms; when it expires, readLine throws
            // SocketTimeoutException, an IOException, which ends the connection.
            s.setSoTimeout(TM_READ);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            final Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);

            sendLine(writer, new JSONObject().put("cmd", "LOGIN").put("login_key", loginKey).put("shop_key", shopKey));
            // The first line must be the login answer. A null line, another event or non-JSON text
            // ends the attempt as SOCKET_CONNECT_FAIL, because loggedIn is still false.
            String line = reader.readLine();
            if (line == null || !"LOGIN_OK".equals(new JSONObject(line).optString("event"))) {
                throw new IOException("login refused: " + line);
            }

            synchronized (lock) {
                // disconnectServer may have run since connect, and it already closed this socket;
                // returning here skips the notification below.
                if (s != socket) {
                    return;
                }
                connecting = false;
                connected = true;
            }
            loggedIn = true;
            // Posted, not run directly, so onConnected runs on the main thread and is dropped if
            // the socket is replaced before it runs.
            postIfCurrent(s, this::onConnected);

            // A daemon timer does not keep the process alive; the first ping goes out 30 s after
            // login.
            pingTimer = new Timer(TAG + "-ping", true);
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        sendLine(writer, new JSONObject().put("cmd", "PING"));
                    } catch (IOException | JSONException e) {
                        // A failed write closes the socket, which ends the read loop below.
                        close(s);
                    }
                }
            }, TM_PING, TM_PING);

            while ((line = reader.readLine()) != null) {
                try {
                    final JSONObject event = new JSONObject(line);
                    // Each line is posted as its own task; the handler runs them in arrival order.
                    postIfCurrent(s, () -> onServerEvent(event));
                } catch (JSONException e) {
                    // A malformed line is logged and skipped; the connection stays open.
                    Log.w(TAG, "bad line from server: " + line);
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "connection ended: " + e);
        } finally {
            // The finally block stops the pinger on every exit, including the early return above.
            if (pingTimer != null) {
                pingTimer.cancel();
            }
        }

        boolean current;
        synchronized (lock) {
            // Only the current attempt resets the shared state; a stale worker must not clear the
            // flags of a newer connection.
            current = (s == socket);
            if (current) {
                socket = null;
                connecting = false;
                connected = false;
            }
        }
        // Closing again is harmless when the socket is already closed; Socket.close then does
        // nothing.
        close(s);

        if (current) {
            final IAppNotify.APP_NOTIFY reason = loggedIn
                    ? IAppNotify.APP_NOTIFY.SOCKET_DISCONNECTED : IAppNotify.APP_NOTIFY.SOCKET_CONNECT_FAIL;
            // Both events go in one task, so the reason always comes before SOCKET_USER_RECONNECT.
            // postIfCurrent is not used because socket was just set to null.
            mainHandler.post(() -> {
                notifyActivity(reason);
                notifyActivity(IAppNotify.APP_NOTIFY.SOCKET_USER_RECONNECT);
            });
        }
    }

    /**
     * Runs on the main thread once the server has answered LOGIN_OK.
     */
    public final void onConnected() {
        AppCore appCore = AppCore.getInstance();
        // Events arriving while the app is exiting are ignored.
        if (appCore == null || appCore.isAppExit()) {
            return;
        }
        notifyActivity(IAppNotify.APP_NOTIFY.SOCKET_CONNECT_SUCCESS);
        // Every successful login, including a reconnect, reloads the order list.
        service.requestOrderList();
    }

    /**
     * Runs on the main thread. Unknown events (and PONG) are ignored.
     */
    public final void onServerEvent(JSONObject event) {
        AppCore appCore = AppCore.getInstance();
        if (appCore == null || appCore.isAppExit()) {
            return;
        }

        // optString yields an empty string when "event" is missing, which falls into default.
        switch (event.optString("event")) {
            case "MESSAGE":
                // optInt and optLong give 0 for a missing key, so a missing msg_id is passed on as
                // 0.
                service.requestMessage(event.optInt("msg_type"), event.optLong("msg_id"));
                break;
            case "SYSTEM_MESSAGE":
                service.requestSystemMessage(event.optLong("nid"), event.optInt("job_type"));
                break;
            case "NOTICE":
                // The notice is stored before SERVER_NOTICE_BOARD is raised, so a receiving
                // activity can already find it in AppDoc.
                appCore.getAppDoc().pushNoticeBoardData(
                        new ObjMessageData(ObjMessageData.TYPE.NOTICE_BOARD.ordinal(), event.optLong("notice_id")));
                notifyActivity(IAppNotify.APP_NOTIFY.SERVER_NOTICE_BOARD);
                break;
            case "ORDER_CHANGE":
                service.requestOrderList();
                notifyActivity(IAppNotify.APP_NOTIFY.LIST_DATA_CHANGE);
                break;
            case "COMPANY_CHANGE":
                service.requestCompanyObject();
                break;
            case "SPEECH":
                service.onSpeakTTS(event.optString("text"));
                break;
            case "SHUTDOWN":
                service.showShutdownMessage();
                break;
            default:
                break;
        }
    }

    private void notifyActivity(IAppNotify.APP_NOTIFY event) {
        AppCore appCore = AppCore.getInstance();
        // With no current activity the event is dropped, not queued.
        if (appCore != null && appCore.getAppCurrentActivity() != null) {
            appCore.getAppCurrentActivity().notifyControllerEvent(event, null);
        }
    }

    private void postIfCurrent(final Socket s, final Runnable task) {
        mainHandler.post(() -> {
            // The check runs on the main thread when the task executes, not when it was posted, so
            // events still queued from a closed connection are discarded.
            if (isCurrent(s)) {
                task.run();
            }
        });
    }

    private static void sendLine(Writer writer, JSONObject json) throws IOException {
        // The lock on the writer keeps a whole line and its newline together if two threads write
        // at once; flushing sends each line immediately.
        synchronized (writer) {
            writer.write(json.toString());
            writer.write('\n');
            writer.flush();
        }
    }

    private static void close(Socket s) {
        // Null is accepted because disconnectServer may find no socket at all.
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
    }
}
