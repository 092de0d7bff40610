/*
 * Feeds RemoteMessage objects straight to MyFirebaseMessagingService.onMessageReceived and
 * inspects, through Robolectric's notification manager shadow, what the service posts. message
 * builds each message from a bundle. tap reads the pending intent behind the notification posted
 * under id 2, whose saved intent shows what a tap would open.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldaren.videomakerpro.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Push messages as Firebase hands them to the app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Title and body go under the notification keys that RemoteMessage reads, and the link is a
     * plain data entry. Any of the three may be null.
     */
    private static RemoteMessage message(String title, String body, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("link", link);
        return new RemoteMessage(bundle);
    }

    private ShadowPendingIntent tap() {
        // Each call reads the notification again. It throws a NullPointerException if nothing was
        // posted under id 2, so call it only where a notification is expected.
        return shadowOf(notifications.getNotification(2).contentIntent);
    }

    @Test
    public void aMessageWithALinkPostsOneNotificationThatViewsIt() {
        service.onMessageReceived(message("New themes", "Ten new themes are in", "https://example.com/themes"));

        // Exactly one notification, whose tap views the https link itself.
        assertEquals(1, notifications.size());
        assertEquals(Intent.ACTION_VIEW, tap().getSavedIntent().getAction());
        assertEquals("https://example.com/themes", tap().getSavedIntent().getDataString());
        // Android 12 and later refuse a pending intent without a mutability flag.
        assertTrue(tap().isImmutable());
        String channel = service.getString(R.string.default_notification_channel_id);
        // After the message, the channel named by the default channel id resource must exist with
        // the name News.
        assertEquals("News", manager.getNotificationChannel(channel).getName());
    }

    @Test
    public void anyOtherLinkOpensTheSplash() {
        service.onMessageReceived(message("New themes", "Ten new themes are in", "intent://themes"));

        assertEquals(SplashActivity.class.getName(), tap().getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutTitleOrBodyPostsNone() {
        // A null title and an empty body each make the service post nothing.
        service.onMessageReceived(message(null, "Ten new themes are in", null));
        service.onMessageReceived(message("New themes", "", null));

        assertEquals(0, notifications.size());
    }
}
