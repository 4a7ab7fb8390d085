/*
 * Stores the driver's login session, profile, bank account, top-up request, location and
 * current-order state in three private SharedPreferences files: a general session file, an order
 * file and a tutorial file. Writes go through editors created once and kept as fields. Most
 * setters call apply, so they are written asynchronously, while getters read the preferences
 * directly and fall back to fixed defaults. Incoming orders of three kinds are stored as Gson JSON
 * under one shared key, so only the most recent one is kept. checkSession ends a logged-in session
 * after more than seven days without a check, and destroySession also clears order data and stops
 * the socket, the location worker and OneSignal.
 */
package co.id.evdavel.dedriver.Supports.Data

import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.util.Log

import co.id.evdavel.dedriver.Entities.Model.AkunBank
import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Entities.Model.UserModel
import co.id.evdavel.dedriver.Services.Socketioservice.AppSocketListener
import co.id.evdavel.dedriver.Services.worker.WorkerHelper

import com.google.gson.Gson
import com.onesignal.OneSignal

class SessionData(context: Context) {

    val sessionName = "sessionv3"
    val sessionPesananName = "sessionPesananv2"
    /**
     * Each file is opened once per instance. Each editor is reused for every write, so any put
     * still pending on an editor is written by whichever method next calls apply or commit on it.
     */
    var session: SharedPreferences = context.getSharedPreferences(sessionName, Context.MODE_PRIVATE)
    var sessionPesanan: SharedPreferences = context.getSharedPreferences(sessionPesananName, Context.MODE_PRIVATE)
    var sessionTutorial: SharedPreferences = context.getSharedPreferences("sessioTutorial", Context.MODE_PRIVATE)
    var editorPesanan: SharedPreferences.Editor = sessionPesanan.edit()
    var editor: SharedPreferences.Editor = session.edit()
    var editorTutorial: SharedPreferences.Editor = sessionTutorial.edit()
    /**
     * One key holds the Deride, Deexpress and PesananMasuk order JSON alike, so saving any one of
     * them replaces the others.
     */
    val PESANAN_MASUK = "PESANAN_MASUK"

    val STATE ="STATE"

    val TYPE = "TYPE"
    val KONFIRMASI_HARGA ="KONFIRMASI_HARGA"
    val TEMP_ID_ORDER ="TEMP_ID_ORDER"
    val STATUS_ACTIVE = "STATUS_ACTIVE"



    /**
     * Resets status to "false" and autobid to off, and stamps the time that checkSession measures
     * from. Expiry is not checked until updateStatus() sets status to "true".
     */
    fun createSession(data: UserModel) {
        editor.putString("id_user", data.id_user)
        editor.putString("nama", data.nama)
        editor.putString("no_hp", data.no_hp)
        editor.putString("email", data.email)
        editor.putString("token", data.token)
        editor.putString("img", data.img)
        editor.putString("nopol", data.nopol)
        editor.putString("status", "false")
        editor.putBoolean("autobid", false)
        editor.putLong("time", System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Missing id, name, phone, email and token fall back to "none", while image and nopol fall
     * back to "". getToken and getIdUser use "" instead, so the same empty session reads
     * differently through the two paths.
     */
    fun getSessionObject(): UserModel {
        return UserModel(
            session.getString("id_user", "none").toString(),
            session.getString("nama", "none").toString(),
            session.getString("no_hp", "none").toString(),
            session.getString("email", "none").toString(),
            session.getString("token", "none").toString(),
            session.getString("img", "").toString(),
            session.getString("nopol", "").toString()
        )
    }

    fun saveName(name: String) {
        editor.putString("nama", name)
        editor.apply()
    }

    fun savePhone(phone: String) {
        editor.putString("no_hp", phone)
        editor.apply()
    }

    fun saveEmail(email: String) {
        editor.putString("email", email)
        editor.apply()
    }

    fun saveNopol(nopol: String) {
        editor.putString("nopol", nopol)
        editor.apply()
    }

    fun saveImage(image: String) {
        editor.putString("img", image)
        editor.apply()
    }

    /**
     * Setter overload; the no-argument isEditable() below reads the flag back and defaults to
     * false.
     */
    fun isEditable(status: Boolean) {
        editor.putBoolean("isEditable", status)
        editor.apply()
    }

    fun isEditable(): Boolean {
        return session.getBoolean("isEditable", false)
    }

    /**
     * Runs only when status is "true". Elapsed milliseconds are divided by 86,400,000 using Long
     * division. For example, 7 days 23 hours gives 7, so the session is kept, and 8 days gives 8,
     * so it is destroyed. If "time" was never written it reads as 0, so the elapsed value is huge
     * and the session is destroyed.
     */
    fun checkSession() {
        if (getStatus() == "true") {
            val time = (System.currentTimeMillis() - session.getLong("time", 0)) / (1000 * 60 * 60 * 24)
            Log.d("session time", time.toString())
            if (time > 7) {
                destroySession()
            } else {
                // Refreshing the stamp on each check means the seven days count from the last
                // check, not from login.
                editor.putLong("time", System.currentTimeMillis())
                editor.apply()
            }
        }
    }

    /**
     * Stored in the general session file under plain keys such as "id", which is separate from
     * "id_user". destroySession's clear therefore removes the bank account as well.
     */
    fun saveBankDefault(data: AkunBank) {
        editor.putString("id", data.id)
        editor.putString("nama_pemilik", data.nama_pemilik)
        editor.putString("nama_bank", data.nama_bank)
        editor.putString("no_rekening", data.no_rekening)
        editor.apply()
    }

    fun getBankDefault(): AkunBank {
        return AkunBank(
            session.getString("id", ""),
            session.getString("nama_pemilik", ""),
            session.getString("nama_bank", ""),
            session.getString("no_rekening", "")
        )
    }

    /**
     * The second argument is stored under "long", and getLoc returns it under the map key "lon".
     */
    fun updateLoc(lat: String, s: String) {
        editor.putString("lat", lat)
        editor.putString("long", s)
        editor.apply()
    }

    /**
     * Both values are strings and default to "0.0" when no location has been saved.
     */
    fun getLoc(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["lat"] = session.getString("lat", "0.0") as String
        map["lon"] = session.getString("long", "0.0") as String
        return map
    }

    fun updateRingtoneUri(uri: String) {
        editor.putString("ringtone", uri)
        editor.apply()
    }

    /**
     * Falls back to the system's default notification sound URI when no ringtone has been chosen.
     */
    fun getRingtoneUri(): String {
        return session.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()).toString()
    }

    fun updateAutoBid(autoBid: Boolean) {
        editor.putBoolean("autobid", autoBid)
        editor.apply()
    }

    fun getAutoBid(): Boolean {
        return session.getBoolean("autobid", false)
    }

    /**
     * Marks the session as logged in, which turns on the expiry check in checkSession. The String
     * overload below can store any other value.
     */
    fun updateStatus() {
        editor.putString("status", "true")
        editor.apply()
    }

    fun updateUangTunai(uang: Int) {
        editor.putInt("uang",uang)
        editor.apply()
    }

    fun getUangTunai(): Int {
        return session.getInt("uang",0)
    }

    /**
     * The setter and getter share one name; the getter defaults to false.
     */
    fun isHaveTransactionTopUp(status: Boolean) {
        editor.putBoolean("statusTransaksiTopUp",status)
        editor.apply()
    }

    fun isHaveTransactionTopUp(): Boolean  {
        return session.getBoolean("statusTransaksiTopUp",false)
    }

    fun saveTempRequestTopUp(requet: Int) {
        editor.putInt("requestSaldo",requet)
        editor.apply()
    }

    fun getSaveTempRequestTopUp(): Int {
        return session.getInt("requestSaldo",0)
    }

    fun saveTempRequestIdTopUp(requet: String) {
        editor.putString("requestIdSaldo",requet)
        editor.apply()
    }

    fun getSaveTempRequestIdTopUp(): String {
        return session.getString("requestIdSaldo","0").toString()
    }

    fun saveTempRequestBankTopUp(requet: String) {
        editor.putString("requestBankSaldo",requet)
        editor.apply()
    }

    fun saveStatusRequest(status: Boolean) {
        editor.putBoolean("statusRequestTopUp", status)
        editor.apply()
    }

    fun getSaveStatusRequest(): Boolean {
        return session.getBoolean("statusRequestTopUp",false)
    }

    fun getSaveTempRequestBankTopUp(): String {
        return session.getString("requestBankSaldo","").toString()
    }

    /**
     * Removes the top-up flag, amount, id and bank, but leaves "statusRequestTopUp" as it is.
     */
    fun clearSaveTempRequestTopUp() {
        editor.remove("statusTransaksiTopUp")
        editor.remove("requestSaldo")
        editor.remove("requestIdSaldo")
        editor.remove("requestBankSaldo")
        editor.apply()
    }

    fun updateToken(token: String) {
        editor.putString("token", token)
        editor.apply()
    }

    fun updateStatus(status: String) {
        editor.putString("status", status)
        editor.apply()
    }

    /**
     * Uses commit, so the value is written synchronously before the method returns, unlike the
     * apply-based setters.
     */
    fun saveActionSkip(save: Boolean) {
        editor.putBoolean("action_skip", save)
        editor.commit()
    }

    fun getActionSkip(): Boolean {
        return session.getBoolean("action_skip", false)
    }

    fun getStatus(): String {
        return session.getString("status", "none").toString()
    }

    fun getToken(): String {
        return session.getString("token", "").toString()
    }

    fun getIdUser(): String {
        return session.getString("id_user", "").toString()
    }

    fun updateSaldo(saldo: Int) {
        editor.putInt("saldo", saldo)
        editor.apply()
    }

    fun getSaldo(): Int {
        return session.getInt("saldo", 0)
    }

    fun saveIdTransaksi(i: String) {
        editorPesanan.putString("idTrans", i)
        editorPesanan.apply()
    }

    fun getIdTransaksi(): String {
        return sessionPesanan.getString("idTrans", "none").toString()
    }

    fun clearIdTransaksi() {
        editorPesanan.remove("idTrans")
        editorPesanan.apply()
    }

    /**
     * editor.clear wipes every key in the general session file, including ringtone, heatmap, bank
     * and top-up values. The tutorial file is not touched.
     */
    fun destroySession() {
        editor.clear()
        editor.apply()
        clearPesanan()
        // The socket is disconnected only when its listener holds a service interface.
        if (AppSocketListener.getInstance().socketServiceInterface != null) {
            AppSocketListener.getInstance().disconnect()
        }
        WorkerHelper.cancelLocationWorker()
        OneSignal.setSubscription(false)
    }

    fun savePesananMasuk(model: PesananMasuk) {
        // Removing first and applying separately guarantees the old order of any kind is gone
        // before the new JSON is written.
        removePesananMasuk()
        val data = Gson().toJson(model)
        editorPesanan.putString(PESANAN_MASUK, data)
        editorPesanan.apply()
    }

    fun savePesananMasukDeride(data: DataDetailOrder) {
        removePesananMasuk()
        val dataSession = Gson().toJson(data)
        editorPesanan.putString(PESANAN_MASUK, dataSession)
        editorPesanan.apply()
    }

    /**
     * A missing key reads as "", which gives null. Any other text is parsed as a DataDetailOrder,
     * even if a different order kind saved it.
     */
    fun getPesananMasukDeride(): DataDetailOrder? {
        val data = sessionPesanan.getString(PESANAN_MASUK, "")
        return if (data == "") null else Gson().fromJson(data, DataDetailOrder::class.java)
    }

    fun savePesananMasukDeexpress(data: DataDetailOrderDeExpress) {
        removePesananMasuk()
        val dataSession = Gson().toJson(data)
        editorPesanan.putString(PESANAN_MASUK, dataSession)
        editorPesanan.apply()
    }

    /**
     * Same lookup as the Deride getter, but parses into DataDetailOrderDeExpress.
     */
    fun getPesananMasukDeexpress(): DataDetailOrderDeExpress? {
        val data = sessionPesanan.getString(PESANAN_MASUK, "")
        return if (data == "") null else Gson().fromJson(data, DataDetailOrderDeExpress::class.java)
    }

    /**
     * Same lookup, parsing into PesananMasuk.
     */
    fun getPesananMasuk(): PesananMasuk? {
        val data = sessionPesanan.getString(PESANAN_MASUK, "")
        return if (data == "") null else Gson().fromJson(data, PesananMasuk::class.java)
    }

    /**
     * Order-flow state lives in the order file, so clearPesanan and destroySession reset it to "".
     */
    fun saveState(state: String) {
        editorPesanan.putString(STATE, state)
        editorPesanan.apply()
    }

    fun getState(): String {
        return sessionPesanan.getString(STATE, "").toString()
    }

    /**
     * Pick-up flags default to false and are stored per service in the order file.
     */
    fun saveIsPickUpDeRide(state: Boolean) {
        editorPesanan.putBoolean("pickUpDeride", state)
        editorPesanan.apply()
    }

    fun isPickUpDeride(): Boolean {
        return sessionPesanan.getBoolean("pickUpDeride", false)
    }

    fun saveIsPickUpDeExpress(state: Boolean) {
        editorPesanan.putBoolean("pickUpDeexpress", state)
        editorPesanan.apply()
    }

    fun isPickUpDeexpress(): Boolean {
        return sessionPesanan.getBoolean("pickUpDeexpress", false)
    }

    /**
     * Key for the order-process value, which defaults to "".
     */
    val PROSES = "PROSES"
    fun saveProses(proses: String) {
        editorPesanan.putString(PROSES, proses)
        editorPesanan.apply()
    }

    fun getProses(): String {
        return sessionPesanan.getString(PROSES, "").toString()
    }

    fun saveType(type: String) {
        editorPesanan.putString(TYPE, type)
        editorPesanan.apply()
    }

    fun getType(): String {
        return sessionPesanan.getString(TYPE, "").toString()
    }

    fun saveKonfirmasiHarga(harga: String) {
        editorPesanan.putString(KONFIRMASI_HARGA, harga)
        editorPesanan.apply()
    }

    /**
     * Defaults to the string "0", not "", when no confirmed price has been saved.
     */
    fun getKonfirmasiHarga(): String {
        return sessionPesanan.getString(KONFIRMASI_HARGA, "0").toString()
    }

    /**
     * Temporary order id in the order file, read back as "" once removed or cleared.
     */
    fun removeTempIdOrder() {
        editorPesanan.remove(TEMP_ID_ORDER)
        editorPesanan.apply()
    }

    fun saveTempIdOrder(idTransaksi: String) {
        editorPesanan.putString(TEMP_ID_ORDER, idTransaksi)
        editorPesanan.apply()
    }

    fun getTempIdOrder(): String {
        return sessionPesanan.getString(TEMP_ID_ORDER, "").toString()
    }

    /**
     * Defaults to true, so a fresh or cleared session reads as active until set otherwise.
     */
    fun getStatusActive(): Boolean {
        return session.getBoolean(STATUS_ACTIVE, true)
    }

    fun saveStatusActive(statusActive: Boolean) {
        editor.putBoolean(STATUS_ACTIVE, statusActive)
        editor.apply()
    }

    /**
     * Also defaults to true when unset.
     */
    fun isTrueLocation(): Boolean {
        return session.getBoolean("IS_TRUE_LOCATION", true)
    }

    fun setTrueLocation(isTrueLocation: Boolean) {
        editor.putBoolean("IS_TRUE_LOCATION", isTrueLocation)
        editor.apply()
    }

    /**
     * Written with commit and kept in its own file, so the tutorial flag survives destroySession.
     */
    fun isShowTutorial(isShow: Boolean) {
        editorTutorial.putBoolean("isShowTutorial", isShow)
        editorTutorial.commit()
    }

    fun isShowTutorial(): Boolean {
        return sessionTutorial.getBoolean("isShowTutorial", false)
    }

    fun removeTutorial() {
        editorTutorial.remove("isShowTutorial")
        editorTutorial.apply()
    }

    /**
     * Clears only the shared incoming-order key, leaving state, type and ids in place.
     */
    fun removePesananMasuk() {
        editorPesanan.remove(PESANAN_MASUK)
        editorPesanan.apply()
    }

    /**
     * Wipes the whole order file, including idTrans, STATE, TYPE, PROSES, KONFIRMASI_HARGA and the
     * pick-up flags.
     */
    fun clearPesanan() {
        editorPesanan.clear()
        editorPesanan.apply()
    }

    /**
     * putBoolean returns the same long-lived editor, so the chained apply also writes any other
     * pending edits.
     */
    fun setHeatMapActive(isActive: Boolean){
        editor.putBoolean("heatmap", isActive)
            .apply()
    }

    fun isHeatMapActive(): Boolean{
        return session.getBoolean("heatmap", false)
    }

    /** Property forms of the getters above, read as properties by Kotlin callers. */
    @get:JvmName("idUserValue") val idUser: String get() = getIdUser()
    /**
     * Without the JvmName overrides, getters such as getSessionObject would clash on the JVM with
     * the same-named functions above.
     */
    @get:JvmName("sessionObjectValue") val sessionObject: UserModel get() = getSessionObject()
    @get:JvmName("bankDefaultValue") val bankDefault: AkunBank get() = getBankDefault()
    @get:JvmName("konfirmasiHargaValue") val konfirmasiHarga: String get() = getKonfirmasiHarga()
    @get:JvmName("pesananMasukValue") val pesananMasuk: PesananMasuk? get() = getPesananMasuk()
    @get:JvmName("pesananMasukDeexpressValue") val pesananMasukDeexpress: DataDetailOrderDeExpress? get() = getPesananMasukDeexpress()
    @get:JvmName("pesananMasukDerideValue") val pesananMasukDeride: DataDetailOrder? get() = getPesananMasukDeride()
    @get:JvmName("typeValue") val type: String get() = getType()
    @get:JvmName("statusActiveValue") val statusActive: Boolean get() = getStatusActive()
    @get:JvmName("isTrueLocationValue") val isTrueLocation: Boolean get() = isTrueLocation()
    /**
     * Only the setter is renamed, because setTrueLocation already exists as a function. The getter
     * name getTrueLocation does not clash with anything.
     */
    @set:JvmName("trueLocationValue") var trueLocation: Boolean
        get() = isTrueLocation()
        set(value) = setTrueLocation(value)
}
