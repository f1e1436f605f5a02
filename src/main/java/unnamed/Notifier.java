/*
 * Creates the low-importance "keyboard" channel when built; show then posts on it, taking a
 * missing title or text from a string array resource.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.quavevex.inputmethod.latin.R;

/** Posts the keyboard's notifications; each is a string array resource: title, then text. */
public final class Notifier {

  private static final String CHANNEL = "keyboard";

  private final Context context;
  private final NotificationManager manager;

  Notifier(Context context) {
    this.context = context;
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Creating a channel whose id already exists keeps the existing channel and its user settings.
    manager.createNotificationChannel(new NotificationChannel(
        CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
  }

  /** Shows the notification; a null title or text comes from the resource. */
  public void show(int notificationRes, CharSequence title, CharSequence text, boolean ongoing) {
    // The array must hold at least two entries whenever title or text is null: index 0 is the
    // title, index 1 the text.
    String[] texts = context.getResources().getStringArray(notificationRes);
    // The resource id is also the notification id, so showing the same resource again replaces the
    // earlier notification instead of adding one.
    manager.notify(notificationRes, new Notification.Builder(context, CHANNEL)
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(title != null ? title : texts[0])
        .setContentText(text != null ? text : texts[1])
        .setOngoing(ongoing)
        .build());
  }
}
