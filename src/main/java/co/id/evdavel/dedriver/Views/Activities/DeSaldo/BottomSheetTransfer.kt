/*
 * Shows a bottom sheet where the user enters a recipient phone number, an amount and a note, and
 * starts a balance transfer. A typed, picked or prefilled number is checked through
 * TransferPresenter. The answer arrives by assigning networkState, whose observer routes it to
 * requestSuccess, and that shows the matching customer or driver account and sets the radio
 * choice. Text watchers on the three fields decide whether the send button is enabled, using
 * isWrong, the field contents and the cached saldo. Pressing send asks SettingPinPresenter whether
 * a PIN exists, then opens BottomSheetPIN with a TransferModel or opens BottomSheetNoHavePin.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Transfer
import co.id.evdavel.dedriver.Modules.Desaldo.transfer.TransferPresenter
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.CurrencyTextWatcher
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.TransferListener
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.BottomSheetNoHavePin
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.BottomSheetPIN
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.TransferModel
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.properties.Delegates

/**
 * Presenters are built with this instance as their view. The argument-backed fields isScan, type
 * and phone are filled in onAttach, which the fragment lifecycle runs before setupDialog reads
 * them.
 */
class BottomSheetTransfer : BottomSheetDialogFragment(), IView, ViewNetworkState {

    /**
     * Gates scheduling in the number watcher's afterTextChanged: a delayed lookup is posted only
     * while this is false.
     */
    private var isSuccess: Boolean = false
    /**
     * Names from the latest cek_phone answer, shown in namaPenerima when the radio listener sees
     * the matching button checked.
     */
    private var customerName: String = ""
    private var driverName: String = ""
    /**
     * Built on first use from context. If it is first touched while detached, the lazy keeps null
     * for good and every presenter?. call is skipped.
     */
    private val presenter: TransferPresenter? by lazy {
        context?.let { TransferPresenter(this, it) }
    }
    /**
     * The CoordinatorLayout behavior of the sheet container, found in setupDialog. Other methods
     * cast it to BottomSheetBehavior and set STATE_HIDDEN, which the callback below turns into
     * dismiss().
     */
    var behavior: CoordinatorLayout.Behavior<*>? = null
    lateinit var root: RelativeLayout
    /**
     * Recipient type put into TransferModel, "user" or "driver". Only the radio group listener
     * sets it, so it stays empty until a checked change happens.
     */
    private var jenisMemberPenerima = ""
    lateinit var radioGroup: RadioGroup
    lateinit var rb_driver: RadioButton
    lateinit var rb_customer: RadioButton
    /**
     * Time in ms of the latest number edit that scheduled a lookup; input_finish_checker compares
     * the clock against it.
     */
    var last_text_edit: Long = 0
    val delay: Long = 1000 // 1 second after user stops typing
    lateinit var catatan: EditText
    lateinit var btnKirim: Button
    lateinit var nominal: EditText
    /**
     * True while the recipient number is unchecked or rejected. Every number edit sets it, and
     * only an accepted cek_phone answer clears it. While it is true the watchers never enable
     * btnKirim.
     */
    private var isWrong: Boolean = false
    lateinit var noHpPenerima: EditText
    lateinit var namaPenerima: TextView
    lateinit var errorMessageNotEmpty: TextView
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult.
     */
    private val REQUEST_SELECT_CONTACT = 1
    private val REQUEST_CAMERA = 99
    lateinit var message_: TextView
    /**
     * Balance read once from the session and cached for the fragment's lifetime, so a change while
     * the sheet is open is not seen. Every comparison uses saldo!!, which throws when the session
     * or its balance is null.
     */
    private val saldo: Int? by lazy {
        session?.getSaldo()
    }


    /**
     * Copies the values that newInstance stored in arguments into fields before setupDialog uses
     * them. With no arguments bundle, isScan goes through the string "null" and ends up false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        phone = arguments?.getString(EXTRA_PHONE).toString()
        type = arguments?.getString(EXTRA_TYPE).toString()
        isScan = arguments?.getBoolean(EXTRA_IS_SCAN).toString().toBoolean()
    }

    /**
     * Assigning a state dispatches it: loading toggles DialogLoading, and success, failure and
     * update go to the matching request method. Only these four state types trigger any work.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, new ->
        when (new) {
            is NetworkingState.ShowLoading -> showLoading(new.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(new.respon)
            is NetworkingState.ResponseFailure -> requestFailure(new.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(new.respon)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        networkState = NetworkingState.Destroy()
    }

    /**
     * Builds the dialog with getTheme's style, so the sheet uses BottomSheetDialogTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Cancel and dismiss both notify the companion listener. It is lateinit and shared by all
     * instances, so newInstance must have run before the sheet closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.onDismis()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener.onDismis()
    }

    /**
     * Created lazily on the thread that first touches it. That is a UI callback here, so the
     * posted lookups run on the main looper.
     */
    val handler: Handler by lazy { Handler() }

    /**
     * Inflates the layout with no parent, then reads the behavior from the container that
     * setContentView placed it in. This has to come after setContentView, because before that the
     * view has no parent.
     */
    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val view = LayoutInflater.from(context).inflate(R.layout.item_layout_transfer, null)
        dialog.setContentView(view)
        behavior = (((view.parent) as View).layoutParams as CoordinatorLayout.LayoutParams).behavior
        root = view.findViewById(R.id.root)
        btnKirim = view.findViewById(R.id.btn_kirim)
        val scanQr = view.findViewById<ImageView>(R.id.scan)
        val showKontak = view.findViewById<ImageView>(R.id.show_kontak)
        noHpPenerima = view.findViewById(R.id.edt_no_hp_penerima)
        nominal = view.findViewById(R.id.edt_nominal)
        catatan = view.findViewById(R.id.catatan)
        radioGroup = view.findViewById(R.id.rg_pilih_jenis)
        rb_customer = view.findViewById(R.id.rb_customer)
        rb_driver = view.findViewById(R.id.rb_driver)
        namaPenerima = view.findViewById(R.id.nama_penerima)
        errorMessageNotEmpty = view.findViewById(R.id.error_message_not_empty)
        message_ = view.findViewById(R.id.text_message_not_enough)
        // Clears any transformation the layout may set, so the amount shows exactly as typed.
        nominal.transformationMethod = null
        // When the sheet is opened from a scan the number is already given, so the scan and
        // contact shortcuts are hidden.
        if (isScan) {
            scanQr?.invisible()
            showKontak?.invisible()
        }
        // setText runs before setActionEditText adds the number watcher, so it triggers no delayed
        // lookup. A prefilled number is therefore checked directly, at once.
        if (phone != "") {
            noHpPenerima.setText(phone)
            val ktpKu = noHpPenerima.text.toString()
            presenter?.checkPhoneNumber(ktpKu)
        }
        // Two watchers end up on nominal: this currency one and the one added in
        // setActionEditText. Both run the same balance check on each change.
        nominal.addTextChangedListener(TextWatcherCurrency(nominal))
        setActionEditText()

        // The only place that changes jenisMemberPenerima and the shown name. Checking a button in
        // requestSuccess calls this listener only when the checked id actually changes.
        radioGroup.setOnCheckedChangeListener { radioGroup, index ->
            if (index == rb_customer.id) {
                jenisMemberPenerima = "user"
                namaPenerima.text = customerName
            } else if (index == rb_driver.id) {
                jenisMemberPenerima = "driver"
                namaPenerima.text = driverName
            }

        }

        // Opens the scanner straight away if the camera permission is held; otherwise it asks, and
        // onRequestPermissionsResult continues.
        scanQr?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkCameraPermission()
            }
        })

        // Hides the sheet first, which dismisses it through the behavior callback, then opens the
        // contact picker with REQUEST_SELECT_CONTACT.
        showKontak?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
                Utils.accessContact(activity, REQUEST_SELECT_CONTACT)
            }
        })

        // Only a non-empty amount that is within saldo goes on, and it goes only to the PIN check.
        // An empty amount does nothing.
        btnKirim.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (nominal.text.trim().isNotEmpty()) {
                    // The amount is typed with dots as thousand separators, so "150.000" becomes
                    // 150000 before it is compared with saldo. Both sides are compared through
                    // toBigInteger keep any length, and saldo!! throws when no session balance is available.
                    if (nominal.text.replace(Regex("[.]"), "").toBigInteger() > saldo!!.toBigInteger()) message_.visible()
                    else {
                        message_.invisible()
                        requestCheckPin()
                    }
                }
            }

        })

        // Only a BottomSheetBehavior gets the callback, and hiding is the one state acted on. It
        // cancels any queued lookup before dismissing, so that lookup cannot run after the sheet
        // closes.
        behavior?.let { it ->
            if (it is BottomSheetBehavior<*>) {
                it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_HIDDEN -> {
                                handler.removeCallbacks(input_finish_checker)
                                dismiss()
                            }
                            BottomSheetBehavior.STATE_COLLAPSED -> {
                            }
                            BottomSheetBehavior.STATE_EXPANDED -> {
                            }
                            BottomSheetBehavior.STATE_DRAGGING -> {
                            }
                            BottomSheetBehavior.STATE_SETTLING -> {
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

            }
        }
    }

    /**
     * Switches to the UI thread because networkState may be set from another thread. With no
     * activity, nothing is shown.
     */
    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            if (status) {
                loading?.showDialog()
            } else {
                loading?.dismissDialog()
            }
        }
    }

    /**
     * Built on first use from the activity. It stays null if the activity is missing at that
     * moment, and then the ?. calls do nothing.
     */
    private val loading: DialogLoading? by lazy {
        activity?.let { DialogLoading(it) }
    }


    /**
     * Expects a Pair whose first value names the request and whose second holds its result. Any
     * other response, or an unknown name, is ignored.
     */
    override fun requestSuccess(response: Any?) {
        activity?.runOnUiThread {
            when (response) {
                is Pair<*, *> -> {
                    when (response.first) {
                        "cek_phone" -> {
                            // Drops any lookup still queued, since this answer is already in.
                            handler.removeCallbacks(input_finish_checker)
                            // Parses the result as a JSON array of Transfer. Zero entries means
                            // not registered, one means a single account of the given tipe, and
                            // two is read as the customer entry first and the driver entry second.
                            val t = object : TypeToken<List<Transfer>>() {}.type
                            val trans = Gson().fromJson<List<Transfer>>(response.second.toString(), t)
                            val sizeDataCekPhone = trans.size
                            Debug.log("dataCekPhone:", trans.toString())
                            Debug.log("countCekPhone:", sizeDataCekPhone.toString())
                            val noHpMyself = session?.sessionObject?.no_hp
                            val noHpPenerima = noHpPenerima.text.toString()
                            if (sizeDataCekPhone != 0) {
                                showChoosePenerima()
                                isWrong = false
                                // With two accounts, a recipient equal to the user's own number
                                // (compared ignoring case) can only be chosen as customer. For any
                                // other number both buttons are enabled, and customer is
                                // preselected.
                                if (sizeDataCekPhone == 2) {
                                    customerName = trans[0].name
                                    driverName = trans[1].name
                                    if (noHpMyself.equals(noHpPenerima, true)) {
                                        rb_customer.isChecked = true
                                        rb_driver.disable()
                                        rb_customer.enable()
                                    } else {
                                        rb_customer.isChecked = true
                                        rb_customer.enable()
                                        rb_driver.enable()
                                    }
                                    namaPenerima.text = customerName
                                } else if (sizeDataCekPhone == 1) {
                                    var nama: String = ""
                                    // If tipe is neither "user" nor "driver", nama stays empty and
                                    // the name shown below is cleared.
                                    when (trans[0].tipe) {
                                        "user" -> {
                                            rb_customer.isChecked = true
                                            isWrong = false
                                            nama = trans[0].name
                                            rb_driver.disable()
                                            rb_customer.enable()
                                            driverName = nama
                                        }
                                        "driver" -> {
                                            // A single driver account whose number is the user's
                                            // own is rejected: isWrong is set, the choice is
                                            // hidden and an error text is shown.
                                            if (!noHpPenerima.equals(noHpMyself, true)) {
                                                rb_driver.isChecked = true
                                                isWrong = false
                                                nama = trans[0].name
                                                rb_driver.enable()
                                                rb_customer.disable()
                                                customerName = nama
                                            } else {
                                                isWrong = true
                                                hideChoosePenerima()
                                                errorMessageNotEmpty.visible()
                                                errorMessageNotEmpty.text = "No hp yang anda masukkan sama dengan no hp anda"
                                            }
                                        }
                                    }
                                    namaPenerima.text = nama
                                }

                            } else {
                                // No matching account: the number stays rejected, and the error
                                // replaces the radio choice.
                                isWrong = true
                                hideChoosePenerima()
                                errorMessageNotEmpty.visible()
                                errorMessageNotEmpty.text = "Maaf, nomer tidak terdaftar di deliv"
                            }
                            // The button is touched only when the number was accepted and both the
                            // amount and the note are filled. It is enabled when the digits are at
                            // most saldo; for example, "50.000" against saldo 40000 gives 50000 >
                            // 40000, so the button is disabled.
                            if (!isWrong && nominal.text.trim().isNotEmpty() && catatan.text.isNotEmpty()) btnKirim.isEnabled = nominal.text.replace(Regex("[.]"), "").toBigInteger() <= saldo!!.toBigInteger()
                        }
                        "transfer_saldo" -> {
                            (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
                            // After a transfer the sheet is hidden. If it was opened with a
                            // prefilled number, the hosting activity is finished too.
                            if (phone != "") {
                                activity?.finish()
                            }

                        }
                        "cek_pin" -> {
                            // The result is read as a boolean string: "true", in any case, opens
                            // PIN entry, and anything else opens the set-PIN prompt.
                            var pinnya = response.second.toString().toBoolean()
                            if (pinnya) {
                                showInputPin(false)
                            } else if (!pinnya) {
                                // Uses the nullable fragment manager accessor; with no manager, no
                                // prompt is shown.
                                val fragmentManager = fragmentManager
                                if (fragmentManager != null) {
                                    BottomSheetNoHavePin().show(fragmentManager, "atur_pin")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun requestUpdate(response: Any?) {

    }

    /**
     * Drops any queued lookup and shows the failure text in a snackbar anchored to the sheet's
     * root.
     */
    override fun requestFailure(response: String) {
        activity?.runOnUiThread {
            handler.removeCallbacks(input_finish_checker)
            Utils.showSnackbarMessage(root, response)
            Debug.log("failed response :", response)
        }
    }

    override fun setupView() {

    }

    /**
     * Only REQUEST_CAMERA is handled. An empty result array, which Android delivers when the
     * request is interrupted, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CAMERA -> {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        toScanView()
                        Debug.log("tagpermission", "permission granted")
                    } else {
                        Debug.log("tagpermission", "permission denied")
                    }
                }
            }
        }

    }

    /**
     * Reads the phone column of the picked contact and turns it into a local number that starts
     * with 0. For example, "+62 812-3456-789" loses its dashes and spaces to become
     * "+628123456789", then "08123456789". A bare "8123456789" gets a leading 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var number = ""
        if (resultCode == Activity.RESULT_OK) {
            // The result must carry a Uri; the cast throws when data or its Uri is null.
            val contactData = data?.data as Uri
            val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.DATA)
            val cursor = activity?.contentResolver?.query(contactData, columns, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA))
                if (number.contains("-")) {
                    number = number.replace("-", "")
                }
                if (number.contains(" ")) {
                    number = number.replace(" ", "")
                }
                // replace changes every "+62" in the string, while the 62 case below changes only
                // the first occurrence.
                if (number.startsWith("+62")) {
                    number = number.replace("+62", "0")
                }
                if (number.startsWith("62")) {
                    number = number.replaceFirst("62", "0")
                }
                // Numbers of five characters or fewer get no 0 prefix.
                if (number.length > 5) {
                    if (number.startsWith("0") || number.startsWith("+62") || number.startsWith("62")) {

                    } else {
                        number = "0$number"
                    }
                }
                Debug.log("number :", number)
                // Normalising runs for any OK result, but only the contact request writes the
                // field. That write fires the number watcher and its delayed lookup.
                if (requestCode == REQUEST_SELECT_CONTACT) {
                    this.noHpPenerima.setText(number)
                }
            }
            // Closes the cursor whether or not it had a row.
            cursor?.close()
        }
    }


    companion object {
        private val EXTRA_TYPE = "type"
        private val EXTRA_PHONE = "phone"
        private val EXTRA_IS_SCAN = "is_scan"
        lateinit var listener: TransferListener

        /**
         * Stores the listener in the companion, so the latest call's listener serves every
         * instance. The other values go into arguments, which onAttach reads back.
         */
        fun newInstance(tipe: String, noHp: String, isScan: Boolean, mlistener: TransferListener): BottomSheetTransfer {
            val bottomSheetDialogFragment = BottomSheetTransfer()
            listener = mlistener
            val bundle = Bundle()
            bundle.putString(EXTRA_TYPE, tipe)
            bundle.putString(EXTRA_PHONE, noHp)
            bundle.putBoolean(EXTRA_IS_SCAN, isScan)
            bottomSheetDialogFragment.arguments = bundle
            return bottomSheetDialogFragment
        }
    }

    var isScan: Boolean = false
    var type: String = ""
    var phone: String = ""

    /**
     * Built from the activity on first use. If the activity is missing then, the lazy keeps null
     * and saldo!! throws later.
     */
    private val session: SessionData? by lazy {
        activity?.let {
            SessionData(it)
        }
    }

    /**
     * When the digits exceed saldo, this shows the shortfall message and disables the button.
     * Otherwise it enables the button only if all three fields are filled and the number was
     * accepted. An empty amount only hides the message and leaves the button as it was.
     */
    private inner class TextWatcherCurrency(editText: EditText) : CurrencyTextWatcher(editText) {

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (nominal.text.trim().isNotEmpty()) {
                if (nominal.text.replace(Regex("[.]"), "").toBigInteger() > saldo!!.toBigInteger()) {
                    message_.visible()
                    btnKirim.disable()
                } else {
                    message_.invisible()
                    btnKirim.isEnabled = nominal.text.trim().isNotEmpty()
                            && noHpPenerima.text.isNotEmpty()
                            && catatan.text.isNotEmpty()
                            && !isWrong
                }
            } else {
                message_.invisible()
            }
        }
    }

    /**
     * Built from the activity on first use; while it is null, requestCheckPin does nothing.
     */
    private val presenterPin: SettingPinPresenter? by lazy {
        activity?.let { SettingPinPresenter(this, it) }
    }
    private var pin = ""


    /**
     * Hides this sheet, which dismisses it, and passes the transfer to BottomSheetPIN. The amount
     * loses its dots on the way, so "25.000" is sent as "25000", and the type comes from the radio
     * choice.
     */
    private fun showInputPin(isPinSalah: Boolean) {
        (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
        val no_hp = noHpPenerima.text.toString()
        val nominal = nominal.text.toString().replace(Regex("[.]"), "")
        val catatan = catatan.text.toString()
        val model = TransferModel(no_hp, nominal, catatan, jenisMemberPenerima)
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            BottomSheetPIN.newInstance(null, model).show(fragmentManager, "Pin")
        }
    }


    private fun requestCheckPin() {
        presenterPin?.checkPin()
    }

    /**
     * Hiding the sheet dismisses this fragment, and then the scanner activity starts.
     */
    private fun toScanView() {
        (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
        startActivity(Intent(activity, BarcodeScanView::class.java))
    }

    /**
     * With no context the permission result is null rather than GRANTED, so a request is made.
     */
    private fun checkCameraPermission() {
        val permission = context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) }
        if (permission == PackageManager.PERMISSION_GRANTED) {
            toScanView()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    // Checks the recipient number once typing has paused for the delay
    private val input_finish_checker: Runnable by lazy {
        Runnable {
            // The check is posted delay ms after the edit and passes once more than delay - 500 ms
            // have gone by. For an edit at 10000 it runs near 11000, and 11000 > 10500. Each
            // number edit removes earlier posts, so normally only the latest post runs.
            if (System.currentTimeMillis() > last_text_edit + delay - 500) {
                val ktpKu = noHpPenerima.text.toString()
                presenter?.checkPhoneNumber(ktpKu)
            }
        }
    }


    /**
     * Adds a watcher to each field. Each one reruns the balance check and the enable rule, so the
     * button reflects whichever field changed last.
     */
    private fun setActionEditText() {
        nominal.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (nominal.text.trim().isNotEmpty()) {
                    if (nominal.text.replace(Regex("[.]"), "").toBigInteger() > saldo!!.toBigInteger()) {
                        message_.visible()
                        btnKirim.disable()
                    } else {
                        message_.invisible()
                        if (noHpPenerima.text.isNotEmpty()
                                && nominal.text.isNotEmpty()
                                && catatan.text.isNotEmpty()
                                && !isWrong) btnKirim.enable() else btnKirim.disable()
                    }
                } else {
                    message_.invisible()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

        noHpPenerima.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit invalidates the previous lookup: the choice and error are hidden,
                // queued checks are dropped and isWrong is set. So, when an amount is present, the
                // block below always leaves the button disabled.
                errorMessageNotEmpty.gone()
                hideChoosePenerima()
                handler.removeCallbacks(input_finish_checker)
                isWrong = true
                if (nominal.text.trim().isNotEmpty()) {
                    if (nominal.text.replace(Regex("[.]"), "").toBigInteger() > saldo!!.toBigInteger()) {
                        message_.visible()
                        btnKirim.disable()
                    } else {
                        message_.invisible()
                        if (noHpPenerima.text.isNotEmpty()
                                && nominal.text.isNotEmpty()
                                && catatan.text.isNotEmpty()
                                && !isWrong) btnKirim.enable() else btnKirim.disable()
                    }
                } else {
                    message_.invisible()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Schedules a lookup only once the number reaches 10 characters. s!! relies on the
                // framework passing the text.
                if (s!!.length >= 10 && !isSuccess) {
                    last_text_edit = System.currentTimeMillis()
                    handler.postDelayed(input_finish_checker, delay)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        catatan.addTextChangedListener(object : TextWatcher {
            // Same check as the amount watcher, so filling in the note can be what enables the
            // button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (nominal.text.trim().isNotEmpty()) {
                    if (nominal.text.replace(Regex("[.]"), "").toBigInteger() > saldo!!.toBigInteger()) {
                        message_.visible()
                        btnKirim.disable()
                    } else {
                        message_.invisible()
                        if (noHpPenerima.text.isNotEmpty()
                                && nominal.text.isNotEmpty()
                                && catatan.text.isNotEmpty()
                                && !isWrong) btnKirim.enable() else btnKirim.disable()
                    }
                } else {
                    message_.invisible()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
    }

    /**
     * Below KitKat neither this method nor hideChoosePenerima changes any view. On newer versions
     * the change is animated through a delayed transition on root.
     */
    private fun showChoosePenerima() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root)
            radioGroup.visible()
            namaPenerima.visible()
            errorMessageNotEmpty.gone()
        }
    }

    private fun hideChoosePenerima() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root)
            radioGroup.gone()
            namaPenerima.gone()
        }
    }

}
