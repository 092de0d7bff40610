/*
 * Turns incoming push messages into a local notification. Title and body come from the
 * notification payload, and an optional channel name, link and silence flag come from the data
 * payload. onMessageReceived checks and extracts these values and then calls showNotification.
 * showNotification chooses the tap target, builds the notification and creates or renames its
 * channel before posting it. Messages without a notification payload, and any exception, are
 * dropped silently.
 */
package com.aldaren.videomakerpro.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.aldaren.videomakerpro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.StringUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            RemoteMessage.Notification notify = message.getNotification();
            // Only messages with a notification payload and a non-empty title and body are shown;
            // if either is missing, the message is ignored.
            if (notify != null) {
                String title = notify.getTitle();
                String content = notify.getBody();
                if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
                    return;
                }
                final String DEFAULT_CHANNEL_NAME = "News";

                String channelName = DEFAULT_CHANNEL_NAME;
                String link = null;
                boolean noSound = false;

                Map<String, String> data = message.getData();
                // Every data key is optional. A missing or empty channel_name falls back to News,
                // and a missing link leaves the splash screen as the tap target. no_sound counts
                // only when it reads true, ignoring case; null or any other value keeps sound on.
                if (data != null && !data.isEmpty()) {
                    // channel_name
                    channelName = data.get("channel_name");
                    if (StringUtils.isEmpty(channelName)) {
                        channelName = DEFAULT_CHANNEL_NAME;
                    }

                    // link
                    link = data.get("link");

                    // no_sound
                    noSound = Boolean.parseBoolean(data.get("no_sound"));
                }

                showNotification(title, content, channelName, link, noSound);
            }
        } catch (Exception ignored) {
        }
    }

    private void showNotification(String title, String content, String channelName, String link, boolean silent) {
        // A fixed id means each new message replaces the previous notification instead of
        // stacking.
        final int NOTIFY_ID = 2;
        final String PRIMARY_CHANNEL = getString(R.string.default_notification_channel_id);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            Intent intent;
            // Only market, http and https links become a view intent; anything else, including an
            // empty link, opens SplashActivity.
            if (!StringUtils.isEmpty(link) && (link.startsWith("market://") || link.startsWith("http://") || link.startsWith("https://"))) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Android 12 and later require a mutability flag; FLAG_UPDATE_CURRENT refreshes the
            // extras when a matching PendingIntent already exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PRIMARY_CHANNEL);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContentIntent(pendingIntent);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            // setSound and setPriority affect only devices before Android O; from O on, the
            // channel's importance and sound settings decide.
            if (!silent) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id comes from a resource, while its visible name comes from the
                // message. Creating it again with the same id therefore only updates the shown
                // name, and the other settings stay as they were.
                NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }

            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
