// Stand-in for androidx.core.app.NotificationCompat.Builder (minified): builds a framework Notification.
package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import java.util.ArrayList;

public class k {
    // o carries the small icon (o.icon) and the flags set with e(..).
    public Notification o = new Notification();
    public PendingIntent f;
    public String i;
    public String h;
    public ArrayList<j> b_4 = new ArrayList<>();
    public int m;
    public int k;

    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;

    public k(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void d(CharSequence title) {
        this.title = title;
    }

    public void c(CharSequence text) {
        this.text = text;
    }

    public void e(int flag, boolean on) {
        if (on) o.flags |= flag;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f)
                .setCategory(i)
                .setGroup(h)
                .setPriority(k != 0 ? k : m)
                .setSmallIcon(o.icon);
        for (j action : b_4) {
            builder.addAction(action.build(context));
        }
        Notification notification = builder.build();
        notification.flags |= o.flags;
        return notification;
    }
}
