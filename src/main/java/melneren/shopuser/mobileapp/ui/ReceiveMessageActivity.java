/*
 * onResume moves AppDoc's queued message data into pendingMessages and calls fetchNextMessage.
 * That method sends a JSON request for one message at a time and records it in fetchingMessage.
 * The reply comes back through messageHandler on the main looper. The handler reads the parsed
 * message from AppDoc.mRecvMsg, clears that field, adds a row if the reply was usable, then clears
 * fetchingMessage and starts the next request. Requests therefore run one after another; a message
 * whose reply fails is skipped and never requested again. Rows build up across resumes for as long
 * as the activity lives.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjRecvMsg;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 받은 메시지. BaseActivity opens it on a screen's resume while AppDoc holds queued messages (option
 * bit 0x200). On each resume it takes every queued message off AppDoc's queue, fetches them one
 * by one (type 0 from the company, any other from a driver, as BackgroundService.requestMessage
 * does) and lists each fetched message.
 */
public class ReceiveMessageActivity extends BaseActivity {

    /**
     * Each map has "head" and "body" keys; rows are added in the order replies arrive.
     */
    public ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    public SimpleAdapter adapter = null;
    /**
     * Works first in, first out: onResume adds at the tail and fetchNextMessage polls from the
     * head.
     */
    public LinkedList<ObjMessageData> pendingMessages = new LinkedList<>();
    /**
     * The message whose reply is awaited; null when no request is in flight.
     */
    public ObjMessageData fetchingMessage = null;

    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after destroy is dropped and the next request is never sent, so
            // any messages still pending are not fetched.
            if (getAppCore() == null || isDestroyed()) {
                return;
            }
            ObjRecvMsg message = getAppCore().getAppDoc().mRecvMsg;
            // The field is cleared on every reply, so a later reply never reads this one's
            // message.
            getAppCore().getAppDoc().mRecvMsg = null;
            // Only a WEB_RECV_JSON notice that carries a parsed message adds a row; any other
            // notice code drops this message.
            if (msg.what == APP_NOTIFY.WEB_RECV_JSON.ordinal() && message != null && fetchingMessage != null) {
                // The sender type comes from the request's message_type, not from the reply: 0 for
                // a company message, 1 otherwise. addRow picks the label from this value.
                message.msg_type_cd = (ObjMessageData.TYPE.COMPANY_MESSAGE.ordinal() == fetchingMessage.message_type) ? 0 : 1;
                addRow(message);
            }
            // This must be cleared before the next call, because fetchNextMessage returns at once
            // while fetchingMessage is set.
            fetchingMessage = null;
            fetchNextMessage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_message);

        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_receive_message);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);

        ListView listView = findViewById(R.id.lvw_message);
        listView.setEmptyView(findViewById(R.id.tvw_message_empty));
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"head", "body"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means onCreate returned early, so nothing is fetched.
        if (adapter == null || !checkAppLife()) {
            return;
        }

        ObjMessageData data;
        while ((data = getAppCore().getAppDoc().popMsgData()) != null) {
            pendingMessages.add(data);
        }
        // If a request is already in flight, this call only leaves the new items queued; the
        // handler starts them after the current reply.
        fetchNextMessage();
    }

    public final void fetchNextMessage() {
        // This guard keeps at most one request in flight.
        if (fetchingMessage != null || pendingMessages.isEmpty()) {
            return;
        }

        fetchingMessage = pendingMessages.poll();
        String[] param = { "msg_id=" + fetchingMessage.message_key };
        // A company message uses the company endpoint; any other message_type uses the driver
        // endpoint.
        ProtocolHttpRest.HTTP proc = (ObjMessageData.TYPE.COMPANY_MESSAGE.ordinal() == fetchingMessage.message_type)
                ? ProtocolHttpRest.HTTP.RECV_FROM_COMPANY_MSG_GET : ProtocolHttpRest.HTTP.RECV_FROM_DRIVER_MSG_GET;
        getAppCore().onRequestJsonData(proc, null, param, null, false, messageHandler);
    }

    public final void addRow(ObjRecvMsg message) {
        // With sender name A and send date D, head becomes the label followed by " : A (D)". When
        // both are empty, head is the label alone.
        String head = getString(0 == message.msg_type_cd ? R.string.notify_message_company : R.string.notify_message_driver);
        if (!TextUtils.isEmpty(message.sender_name)) {
            head += " : " + message.sender_name;
        }
        if (!TextUtils.isEmpty(message.send_date)) {
            head += " (" + message.send_date + ")";
        }

        HashMap<String, String> row = new HashMap<>();
        row.put("head", head);
        row.put("body", message.msg_body);
        rows.add(row);
        // Each row is shown as soon as its reply arrives, not after the whole queue is done.
        adapter.notifyDataSetChanged();
    }
}
