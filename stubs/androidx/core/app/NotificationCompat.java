// Stand-in for androidx.core.app.NotificationCompat: its Builder makes a framework Notification, with Action buttons.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

public class NotificationCompat {

    // Icon, title and intent of a notification button.
    public static class Action {
        private final int icon;
        private final CharSequence title;
        private final PendingIntent intent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        Notification.Action build(Context context) {
            return new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build();
        }
    }

    public static class Builder {
        private final Context context;
        private final String channelId;
        private final ArrayList<Action> actions = new ArrayList<>();
        private CharSequence title;
        private CharSequence text;
        private PendingIntent contentIntent;
        private String category;
        private String groupKey;
        private int priority;
        private int smallIcon;
        private int flags;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        /**
         * Returns void, unlike the library's Builder, whose setters return the Builder for
         * chaining.
         */
        public void setContentTitle(CharSequence title) {
            this.title = title;
        }

        public void setContentText(CharSequence text) {
            this.text = text;
        }

        public void setSmallIcon(int icon) {
            smallIcon = icon;
        }

        public void setContentIntent(PendingIntent intent) {
            contentIntent = intent;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setGroup(String groupKey) {
            this.groupKey = groupKey;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setOngoing(boolean ongoing) {
            setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        }

        public void setAutoCancel(boolean autoCancel) {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        }

        private void setFlag(int flag, boolean on) {
            if (on) flags |= flag;
            else flags &= ~flag;
        }

        public void addAction(Action action) {
            actions.add(action);
        }

        public Notification build() {
            // Always uses the channel constructor of Notification.Builder, which exists only from
            // API 26. The library picks a constructor to suit the device's API level.
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setCategory(category)
                    .setGroup(groupKey)
                    .setPriority(priority)
                    .setSmallIcon(smallIcon);
            for (Action action : actions) {
                builder.addAction(action.build(context));
            }
            Notification notification = builder.build();
            // Ongoing and auto-cancel are ORed into the built notification's flags. A false value
            // clears only this builder's bit, never a bit the framework builder set.
            notification.flags |= flags;
            return notification;
        }
    }
}
