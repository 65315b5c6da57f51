// Stand-in for androidx.core.app.NotificationCompat.Action (minified): icon, title and intent of a notification button.
package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

public class j {
    private final int icon;
    private final CharSequence title;
    private final PendingIntent intent;

    public j(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    Notification.Action build(Context context) {
        return new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build();
    }
}
