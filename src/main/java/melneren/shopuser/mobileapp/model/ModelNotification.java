package melneren.shopuser.mobileapp.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.ObjRecvMsg;

/**
 * Builds a notification on its own channel. The running notification is either handed back for
 * startForeground (isForeground true) or posted here; a received message is always posted.
 */
public class ModelNotification {
    public Context context;
    public int id;
    public String channelId;
    public String channelName;
    public String title;
    public String text;
    /**
     * false: the channel and the notification make no sound.
     */
    public boolean isSound;
    /**
     * Small icon resource; -1 takes the default icon.
     */
    public int iconRes;
    /**
     * Channel importance (NotificationManager.IMPORTANCE_*); 2 is IMPORTANCE_LOW.
     */
    public int importance;
    /**
     * true: the caller passes the builder to startForeground, so it is not posted here.
     */
    public boolean isForeground;
    public boolean isOngoing;
    public ObjRecvMsg message = null;

    public ModelNotification(Context context, int id, String channelId, String channelName, String title, String text,
                             boolean isSound, int iconRes, int importance, boolean isForeground, boolean isOngoing) {
        this.context = context;
        this.id = id;
        this.channelId = channelId;
        this.channelName = channelName;
        this.title = title;
        this.text = text;
        this.isSound = isSound;
        this.iconRes = iconRes;
        this.importance = importance;
        this.isForeground = isForeground;
        this.isOngoing = isOngoing;
    }

    public ModelNotification(Context context, int id, String channelId, String channelName, ObjRecvMsg message) {
        this(context, id, channelId, channelName, null, null, true, android.R.drawable.stat_notify_chat,
                NotificationManagerCompat.IMPORTANCE_HIGH, false, false);
        this.message = message;
    }

    public NotificationCompat.Builder createNotification() {
        NotificationCompat.Builder builder = newBuilder();
        if (!isForeground) {
            post(builder);
        }
        return builder;
    }

    /**
     * Posts the received message: company (msg_type_cd 0) or driver, the sender and the text.
     */
    public NotificationCompat.Builder createMessageNotification() {
        title = context.getString(0 == message.msg_type_cd ? R.string.notify_message_company : R.string.notify_message_driver);
        if (!TextUtils.isEmpty(message.sender_name)) {
            title += " : " + message.sender_name;
        }
        text = message.msg_body;

        NotificationCompat.Builder builder = newBuilder()
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        post(builder);
        return builder;
    }

    private NotificationCompat.Builder newBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            if (!isSound) {
                channel.setSound(null, null);
            }
            getManager().createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(-1 == iconRes ? android.R.drawable.stat_notify_sync_noanim : iconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(isOngoing)
                .setAutoCancel(!isOngoing);
        if (isSound) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }

        // A tap brings the app's task to the front.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    private void post(NotificationCompat.Builder builder) {
        getManager().notify(id, builder.build());
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
