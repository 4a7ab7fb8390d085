package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.AppContext

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Gson text of any object, the form in which models travel in intent extras and the session.
 */
fun objectToString(obj: Any?): String = Gson().toJson(obj)

object Utils {

    private const val KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates"

    /**
     * Last known position (GPS, else network), else the one kept in the session.
     */
    fun lastLocation(context: Context): Pair<String, String> {
        val saved = SessionData(context).getLoc()
        val location = try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            null
        }
        return Pair(location?.latitude?.toString() ?: saved["lat"].toString(),
            location?.longitude?.toString() ?: saved["lon"].toString())
    }

    // -------------------------------------- Money

    /**
     * Indonesian money text with dots between thousands, e.g. 50000 gives "Rp 50.000".
     */
    fun setFormatRupiah(nominal: Int): String = "Rp " + setFormatRupiahWithoutRp(nominal)

    /**
     * The same text without the prefix, e.g. 1250000 gives "1.250.000".
     */
    fun setFormatRupiahWithoutRp(nominal: Int): String {
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.groupingSeparator = '.'
        return DecimalFormat("#,##0", symbols).format(nominal.toLong())
    }

    // -------------------------------------- Json

    fun <T> stringToObject(json: String?, cls: Class<T>): T = Gson().fromJson(json, cls)

    fun objectToString(obj: Any?): String = Gson().toJson(obj)

    // -------------------------------------- Time

    /**
     * Reads the server's UTC timestamps such as "2020-01-31T10:15:00.000Z" (the seconds' fraction
     * is ignored); null when the text is missing or not such a timestamp.
     */
    private fun parseTimestamp(timestamp: String?): Date? {
        if (timestamp.isNullOrEmpty()) return null
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            format.parse(timestamp)
        } catch (e: ParseException) {
            null
        }
    }

    private fun formatDate(date: Date): String =
        SimpleDateFormat("dd MMM yyyy, HH:mm", Locale("in", "ID")).format(date)

    /**
     * A server timestamp as local display text, e.g. "31 Jan 2020, 17:15" in UTC+7. An empty or
     * unreadable timestamp is shown as it came.
     */
    fun timestampToDate(context: Context?, timestamp: String?): String {
        val date = parseTimestamp(timestamp) ?: return timestamp ?: ""
        return formatDate(date)
    }

    /**
     * A server timestamp as a Calendar; an unreadable one counts as now.
     */
    @JvmStatic
    fun timestampToCal(context: Context?, timestamp: String?): Calendar {
        val calendar = Calendar.getInstance()
        parseTimestamp(timestamp)?.let { calendar.time = it }
        return calendar
    }

    /**
     * Seconds left of a limit of limitSeconds counted from createdAt; zero or less once it has run
     * out. An unreadable createdAt counts as now, so the whole limit is left.
     */
    fun setTimeLimit(context: Context?, createdAt: String?, limitSeconds: Int): Long {
        val created = parseTimestamp(createdAt)?.time ?: System.currentTimeMillis()
        return limitSeconds - (System.currentTimeMillis() - created) / 1000
    }

    /**
     * The moment the limit runs out (createdAt plus limitSeconds) as display text.
     */
    fun setTimeLimitText(context: Context?, createdAt: String?, limitSeconds: Int): String {
        val created = parseTimestamp(createdAt)?.time ?: System.currentTimeMillis()
        return formatDate(Date(created + limitSeconds * 1000L))
    }

    /**
     * The current local time as "HH:mm".
     */
    fun getTimeNow(): String = SimpleDateFormat("HH:mm", Locale.US).format(Date())

    // -------------------------------------- Other apps

    private fun start(context: Context?, intent: Intent) {
        // Callers pass application and base contexts too, which need a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    fun dialNumber(number: String?, context: Context?) {
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number ?: ""))))
    }

    fun smsNumber(number: String?, context: Context?) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number ?: ""))))
    }

    /**
     * Opens the route from the origin to the destination in the maps app.
     */
    fun showRouteOnMap(originLat: String?, originLng: String?, destLat: String?, destLng: String?, context: Context?) {
        val uri = Uri.parse("http://maps.google.com/maps?saddr=$originLat,$originLng&daddr=$destLat,$destLng")
        start(context, Intent(Intent.ACTION_VIEW, uri))
    }

    fun openBrowser(context: Context?, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openNetworkSetting() {
        start(AppContext.appContext, Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    /**
     * Lets the user pick a phone number from the contacts; the result comes back to the activity
     * under requestCode.
     */
    fun accessContact(activity: Activity?, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        activity?.startActivityForResult(intent, requestCode)
    }

    fun copyText(context: Context, text: String?, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(context, "$label disalin", Toast.LENGTH_SHORT).show()
    }

    // -------------------------------------- Images

    /**
     * Draws a drawable (vector or bitmap) into a bitmap for a map marker icon.
     */
    fun bitmapDescriptorFromVector(context: Context, drawableRes: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun getResizedBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)

    // -------------------------------------- Views

    fun showSnackbarMessage(view: View?, message: String?) {
        if (view != null) Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG).show()
    }

    fun hideKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (view != null) imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context, view: View?) {
        if (view == null) return
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Shows a date picker on the given date, today when none is given.
     */
    fun showDatePickerDialog(context: Context, listener: DatePickerDialog.OnDateSetListener, date: Calendar?) {
        val calendar = date ?: Calendar.getInstance()
        DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    // -------------------------------------- Location updates

    private fun locationPreferences(context: Context) =
        context.getSharedPreferences("location_updates", Context.MODE_PRIVATE)

    /**
     * Whether location updates were requested and not yet removed (set by the location service).
     */
    fun requestingLocationUpdates(context: Context?): Boolean =
        context != null && locationPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)

    fun setRequestingLocationUpdates(context: Context, requesting: Boolean) {
        locationPreferences(context).edit().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requesting).apply()
    }
}
