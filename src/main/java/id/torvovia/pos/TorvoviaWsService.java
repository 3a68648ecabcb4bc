package id.torvovia.pos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service with an ongoing notification that keeps the app process
 * in the foreground for the realtime order connection.
 */
public class TorvoviaWsService extends Service {
  /**
   * WS_CHANNEL in TorvoviaPrinterModule is taken from this, so both refer to one channel.
   */
  public static final String CHANNEL = "torvovia-ws";
  public static final int NOTIF_ID = 6101;

  /**
   * Runs on every start request. Calling startForeground again with the same ID updates the
   * notification instead of adding one.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel that already exists leaves its settings unchanged.
      nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Realtime", NotificationManager.IMPORTANCE_LOW));
    }
    PendingIntent pi = PendingIntent.getActivity(this, 0,
        getPackageManager().getLaunchIntentForPackage(getPackageName()),
        PendingIntent.FLAG_IMMUTABLE);
    Notification n = new NotificationCompat.Builder(this, CHANNEL)
        .setContentTitle("Torvovia POS realtime aktif")
        .setContentText("Menjaga koneksi order online")
        .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
        .setContentIntent(pi)
        .setOngoing(true)
        .build();
    startForeground(NOTIF_ID, n);
    // After the process is killed the system recreates the service with a null intent, which is
    // never read here.
    return START_STICKY;
  }

  @Override public IBinder onBind(Intent intent) { return null; }
}
