/*
 * Handles each incoming OneSignal push and replaces the library's own display with local
 * notifications, screen launches and session updates. onNotificationProcessing reads the payload's
 * extra data and first reacts to balance events (a transfer title, withdraw, topup) with a
 * notification, adding a local broadcast for the latter two. For a logged-in driver and a push
 * dated within two minutes, the "proses" field picks the flow: order opens an incoming-order
 * screen, cancel opens a cancel screen for the matching stored order, and logout ends the session.
 * SessionData carries the shared state: stored orders, active status, location flag and pending
 * order id.
 */
package co.id.evdavel.dedriver.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe;
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe;
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe;
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe;
import co.id.evdavel.dedriver.Modules.NotificationHelper;
import co.id.evdavel.dedriver.R;
import co.id.evdavel.dedriver.Supports.Data.SessionData;
import co.id.evdavel.dedriver.Supports.Debug;
import co.id.evdavel.dedriver.Supports.Utils.ActivityLifeCycle;
import co.id.evdavel.dedriver.Supports.Utils.Utils;
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity;
import co.id.evdavel.dedriver.Views.Activities.HomeActivity;
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity;
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity;
import co.id.evdavel.dedriver.Views.AppContext;
import co.id.evdavel.dedriver.Views.Root;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DriverNotificationExtenderService extends NotificationExtenderService {
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        // Logs the data URI of the intent that rebinds to the service.
        Debug.log("ONREBIND", intent.getDataString());
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        // An empty object stands in for missing extra data, so every optString below returns ""
        // for an absent key instead of failing.
        JSONObject data = notification.payload.additionalData != null ? notification.payload.additionalData : new JSONObject();
        String title = notification.payload.title;
        String message = notification.payload.body;
        String payloadFromOneSignal = notification.payload.rawPayload;

        Debug.log("JSON", data+"");
        NotificationHelper notificationHelper = new NotificationHelper(this);
        SessionData sessionData = new SessionData(this);
        // "jenis" holds the service kind (defood, deshop, deexpress, deride, decar) or a balance
        // event such as withdraw or topup.
        String type = data.optString("jenis");
        // This check is separate from the one below, so a transfer push whose jenis is withdraw or
        // topup calls showNotifications twice; both use ID 1001, so the second replaces the first.
        if (title.equalsIgnoreCase("Desaldo - Transfer")) {
            showNotifications(title, message,"");
        }
        // Withdraw shows a notification whose tap opens HomeActivity, because type "" falls to the
        // default target, then sends a local broadcast with action "withdraw" to receivers
        // registered in this process.
        if (type.equalsIgnoreCase("withdraw")) {
            showNotifications(title, message,"");

            Intent intent = new Intent("withdraw");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }else if (type.equalsIgnoreCase("topup")){
            showNotifications(title, message,type);

            Intent intent = new Intent("topup");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }

        Debug.log("ID_USER_SESSION", sessionData.getSessionObject().getId_user());

        // Order, cancel and logout handling runs only while a user id is stored in the session.
        if (!sessionData.getIdUser().isEmpty()) {
            String id = data.optString("idTransaksi");
            String proses = data.optString("proses");
            // The push's own timestamp, converted below into a Calendar to measure how old the
            // push is.
            String date = data.optString("date");

            Calendar incomingCalendar = Utils.timestampToCal(this,date);
            Calendar calendar = Calendar.getInstance();
            // Two minutes convert to 120000 ms. For a push dated 90 s ago, duration is 90000 and
            // the push is handled; at 150 s it is 150000 and is dropped. A timestamp later than
            // the device clock gives a negative duration, which also passes.
            long milisMaxDuration = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
            long duration = calendar.getTimeInMillis() - incomingCalendar.getTimeInMillis();
            Debug.log("calendar",""+calendar.getTimeInMillis());
            Debug.log("incomingCalendar",""+incomingCalendar.getTimeInMillis());
            Debug.log("max duration",""+milisMaxDuration);
            Debug.log("duration",""+duration);
            // Notifications older than two minutes are ignored
            if (duration <= milisMaxDuration) {

                if (String.valueOf(proses) == null) {
                    Debug.log("error sini", "masuk sini");
                }
                // The process value is saved for every fresh push, including values that match
                // none of the branches below.
                sessionData.saveProses(proses);

                // An order is taken only when no incoming defood, deexpress or deride order is
                // stored, the driver is active and the location flag is true.
                if (proses.equalsIgnoreCase("order")) {
                    if ((sessionData.getPesananMasuk() == null && sessionData.getPesananMasukDeexpress() == null && sessionData.getPesananMasukDeride() == null) && sessionData.getStatusActive() && sessionData.isTrueLocation()) {
                        // Records the notification and its type before the pending-order check, so
                        // these two steps happen even when no screen opens.
                        notificationHelper.insertNotifikasi(String.valueOf(id), String.valueOf(type));

                        String tempjenis = String.valueOf(type);
                        sessionData.saveType(tempjenis);
                        // An empty temporary order id means no order is pending; the first order
                        // claims it, and while it holds a value later orders open no screen.
                        if (sessionData.getTempIdOrder().isEmpty()) {
                            sessionData.saveTempIdOrder(id);
                            Debug.log("Check", sessionData.isTrueLocation() + " ");
                            if (sessionData.isTrueLocation()) {
                                // The type picks the incoming-order screen. Deshop gets no id,
                                // deride also gets the type, and any other value, such as decar,
                                // is only logged.
                                if (tempjenis.equalsIgnoreCase("defood")) {
                                    DefoodWireframe.getInstance().toPesananMasukView(this, id);
                                } else if (tempjenis.equalsIgnoreCase("deshop")) {
                                    DeshopWireframe.getInstance().toPesananMasukView(this);
                                } else if (tempjenis.equalsIgnoreCase("deexpress")) {
                                    DeexpressWireframe.getInstance().toPesananMasukView(this, id);
                                } else if (tempjenis.equalsIgnoreCase("deride")) {
                                    DeRideWireframe.getInstance().toPesananMasukView(this, id, tempjenis);
                                } else {
                                    Debug.log("TEMP_jenis", "bukan defood dkk");
                                }
                            }
                            Debug.log("NOTIF", "" + data);
                        } else {
                            Debug.log("error sini 2", "masuk sini 2");
                        }
                    }
                } else if (proses.equalsIgnoreCase("cancel")) {
                    // A switch matches exact, case-sensitive values, unlike the ignore-case checks
                    // above. The id must be numeric, because parseInt throws on anything else,
                    // including the empty string from a missing key. Without a stored order of
                    // that type no cancel screen opens.
                    switch (type) {
                        // Deride and decar are both matched against the stored deride order; the
                        // id from the push must equal that order's transaction id.
                        case "deride":
                            if (sessionData.getPesananMasukDeride() == null) break;
                            Debug.log("ID Transaksi from fcm", id);
                            Debug.log("ID Transaksi aktif", "" + sessionData.getPesananMasukDeride().getTransaksi().getId());
                            if (Integer.parseInt(id) == sessionData.getPesananMasukDeride().getTransaksi().getId()) {
                                toCancel(title, message, id);
                            }
                            break;
                        case "decar":
                            if (sessionData.getPesananMasukDeride() == null) break;
                            Debug.log("ID Transaksi from fcm", id);
                            Debug.log("ID Transaksi aktif", "" + sessionData.getPesananMasukDeride().getTransaksi().getId());
                            if (Integer.parseInt(id) == sessionData.getPesananMasukDeride().getTransaksi().getId()) {
                                toCancel(title, message, id);
                            }
                            break;
                        case "deexpress":
                            if (sessionData.getPesananMasukDeexpress() == null) break;
                            Debug.log("ID Transaksi from fcm", id);
                            Debug.log("ID Transaksi aktif", "" + sessionData.getPesananMasukDeexpress().getTransaksi().getId());
                            if (Integer.parseInt(id) == sessionData.getPesananMasukDeexpress().getTransaksi().getId()) {
                                toCancel(title, message, id);
                            }
                            break;
                        // The food order keeps its id under getDetail rather than getTransaksi, so
                        // the comparison reads a different field than the other cases.
                        case "defood":
                            if (sessionData.getPesananMasuk() == null) break;
                            Debug.log("ID Transaksi from fcm", id);
                            Debug.log("ID Transaksi aktif", "" + sessionData.getPesananMasuk().getDetail().getId());
                            if (Integer.parseInt(id) == sessionData.getPesananMasuk().getDetail().getId()) {
                                toCancel(title, message, id);
                            }
                            break;
                    }
                }else if(proses.equalsIgnoreCase("logout")){
                    // The session is destroyed before the notification is shown; showNotifications
                    // maps "logout" to Root as the tap target.
                    sessionData.destroySession();
                    showNotifications(title,message,proses);
                    // The login screen opens at once only while the app is in the foreground;
                    // otherwise the notification is the only sign of the logout. CLEAR_TASK with
                    // NEW_TASK empties the existing back stack, so back does not return to
                    // signed-in screens.
                    if (ActivityLifeCycle.get().isForeground()){
                        Intent in = new Intent(this, LoginActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                } else {
                    // Any other process value is only logged.
                    Debug.log("salah kamar", "Ada order masuk, tapi orderan belum selesai " + proses + " ---");
                }
            }
        } else {
            Debug.log("salah kamar", "Id tidak ada");
        }

        // Returning true tells OneSignal not to display its own notification, so only the local
        // ones built here appear.
        return true;
    }

    /**
     * Posts one notification under the fixed ID 1001, so each call replaces the previous one. The
     * tap target is Root for "logout", DesaldoTransaksiActivity for "topup", and HomeActivity for
     * anything else, including "" and "withdraw".
     */
    private void showNotifications(String title, String message,String type) {
        Intent intent = new Intent();
        if (type.equalsIgnoreCase("logout")){
            intent.setClass(this, Root.class);
        }else {
            if (type.equalsIgnoreCase("topup")){
                intent.setClass(this, DesaldoTransaksiActivity.class);
            }else {
                intent.setClass(this, HomeActivity.class);
            }
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent for an equal
        // intent and replaces its extras, rather than stacking new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // API 16 to 25 has no notification channels, so the channel id is ignored there, and
        // PRIORITY_MAX asks for heads-up display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            Notification notification = new NotificationCompat.Builder(this, "M_CH_ID")
                    .setColor(Color.parseColor("#007EBE"))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            int NOTIFICATION_ID = 1001;
            NotificationManager manager = (NotificationManager) AppContext.Companion.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "M_CH_ID_PUSH";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "De-Driver-co.id.evdavel.dedriver-push", NotificationManager.IMPORTANCE_HIGH);

            Notification notification = new NotificationCompat.Builder(this, "M_CH_ID_PUSH")
                    .setColor(Color.parseColor("#007EBE"))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.drivernotificationicon)
                    .build();
            int NOTIFICATION_ID = 1001;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            manager.notify(NOTIFICATION_ID, notification);
        }else {
            Notification notification = new NotificationCompat.Builder(this, "M_CH_ID")
                    .setColor(Color.parseColor("#007EBE"))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .build();
            int NOTIFICATION_ID = 1001;
            NotificationManager manager = (NotificationManager) AppContext.Companion.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Opens the cancel screen with the transaction id, body and title as extras, but only when
     * AppContext allows notification views. SINGLE_TOP with CLEAR_TOP reuses an instance already
     * in the task instead of stacking a second one.
     */
    private void toCancel(String title, String message, String id) {
        Debug.log("cancel dari", "DriverNotificationExtendService");
        Intent trans = new Intent(this, NotifikasiCancelPesananActivity.class);
        trans.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        trans.putExtra("idTransaksi", id);
        trans.putExtra("body", message);
        trans.putExtra("title", title);
        if (AppContext.Companion.isShouldViewNotification()){
            startActivity(trans);
        }
    }
}
