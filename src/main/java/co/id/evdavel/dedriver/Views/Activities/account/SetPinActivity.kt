/*
 * Lets the user set, change or reset a six-character PIN, with the mode taken from the "pin"
 * intent extra ("atur", "ubah" or "forget", matched ignoring case). initView reads the mode, shows
 * or hides fields to suit it and wires text watchers. The button and the current-PIN field send
 * create, update, forget or compare requests through SettingPinPresenter. Results arrive by
 * assigning networkState, whose observer hands them to showLoading, requestSuccess or
 * requestFailure, and each of these does its UI work inside runOnUiThread. Both the success dialog
 * and the toolbar arrow leave through onBackPressed, which picks the exit by mode.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlin.properties.Delegates

class SetPinActivity : AppCompatActivity(), IView, ViewNetworkState {
    /**
     * Built lazily on first use, so this activity is fully constructed by the time it is passed
     * in.
     */
    private val presenter: SettingPinPresenter by lazy { SettingPinPresenter(this, this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val wireframe: AppWireframe by lazy { AppWireframe() }
    /**
     * Mode string read in initView; every branch in this class compares it case-insensitively
     * against the three mode words.
     */
    private var pin: String = ""
    /**
     * Each assignment runs this observer with the new state; Create, or any state not listed,
     * matches no branch and does nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, newValue ->
        run {
            when (newValue) {
                is NetworkingState.ShowLoading -> showLoading(newValue.status)
                is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
                is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
                is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)
        initView()
    }

    override fun onBackPressed() {
        // If the mode matches none of the three words, no branch runs and the back press is
        // ignored.
        when {
            pin.equals("atur", true) or pin.equals("ubah", true) ->
                super.onBackPressed()
            // In forget mode, back opens the DeSaldo settings screen through the wireframe and
            // finishes this one, rather than popping to the previous screen.
            pin.equals("forget", true) -> {
                wireframe.account.toDeSaldoSetting(baseContext)
                finish()
            }
        }
    }

    override fun showLoading(status: Boolean) {
        // Posted to the UI thread, so callers may invoke it from any thread.
        runOnUiThread {
            when {
                status -> loading.showDialog()
                else -> loading.dismissDialog()
            }
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Only Pair responses are handled. first names the request, and second is parsed with
            // toBoolean, so only the text "true" (any case) counts as success. For example, a
            // second of null becomes "null" and then false.
            when (response) {
                is Pair<*,*> -> {
                    val type = response.first.toString()
                    val status = response.second.toString().toBoolean()

                    when (type) {
                        "compare" -> {
                            // A matching current PIN reveals the new-PIN section; a mismatch shows
                            // the wrong-PIN message. The current-PIN watcher hides both again on
                            // the next keystroke.
                            when {
                                status -> {
                                    findViewById<LinearLayout>(R.id.parent_set_pin)?.visible()
                                    findViewById<TextView>(R.id.text_atur)?.visible()
                                }
                                !status -> {
                                    findViewById<TextView>(R.id.message_pin_salah)?.visible()
                                }
                            }
                        }
                        else -> {
                            // Any type other than "compare" is treated as the result of a create,
                            // update or forget request.
                            when {
                                status -> showDialogSuccess()
                                !status -> Utils.showSnackbarMessage(findViewById<RelativeLayout>(R.id.root),
                                        "Terjadi kesalahan coba lagi nanti!")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Update responses are accepted but have no effect on the screen.
     */
    override fun requestUpdate(response: Any?) {

    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            Utils.showSnackbarMessage(findViewById<RelativeLayout>(R.id.root), response)
        }
    }

    override fun setupView() {
        // Runs on the button. Both new-PIN fields must hold identical text; otherwise the mismatch
        // message shows until either field is edited again.
        if (findViewById<EditText>(R.id.edit_text_pin_1)?.text.toString() == findViewById<EditText>(R.id.edit_text_pin_2)?.text.toString()) {
            when {
                pin.equals("atur", true) -> requestSetPin()
                pin.equals("ubah", true) -> requestUpdatePin()
                pin.equals("forget", true) -> requestForgetUpdate()
            }
        } else {
            findViewById<TextView>(R.id.message_pin_tidak_sama)?.visible()
        }
    }

    private fun initView() {
        setToolbar()
        // A missing extra makes toString() return "null", which matches no mode.
        pin = intent?.getStringExtra("pin").toString()
        handleAction()
        addTextWatcher(findViewById<EditText>(R.id.edit_text_pin_1))
        addTextWatcher(findViewById<EditText>(R.id.edit_text_pin_2))
        // Every edit of the current-PIN field hides the new-PIN section and the wrong-PIN message.
        // A compare request is sent only when the length is exactly six, so each edit that lands
        // on six sends another request.
        findViewById<EditText>(R.id.edit_text_pin_anda).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.message_pin_salah)?.invisible()
                findViewById<TextView>(R.id.text_atur)?.gone()
                findViewById<LinearLayout>(R.id.parent_set_pin)?.gone()
                // A length other than six sends nothing.
                if(s?.length == 6)  {
                    requestComparePin()
                }
            }
        })

        findViewById<Button>(R.id.btn_atur_pin).setOnClickListener {
            setupView()
        }
    }

    private fun handleAction() {
        when {
            // In set and forget modes no current PIN is needed, so its row is hidden and focus
            // goes to the first new-PIN field.
            pin.equals("atur", true) or pin.equals("forget", true) -> {
                findViewById<LinearLayout>(R.id.ln_pin_anda)?.gone()
                Utils.showKeyboard(this, findViewById(R.id.edit_text_pin_1))
            }
            // In change mode the new-PIN section stays hidden until a compare succeeds.
            pin.equals("ubah", true) -> {
                findViewById<LinearLayout>(R.id.ln_pin_anda)?.visible()
                findViewById<TextView>(R.id.text_atur)?.gone()
                findViewById<LinearLayout>(R.id.parent_set_pin)?.gone()
                Utils.showKeyboard(this, findViewById(R.id.edit_text_pin_anda))
            }
        }
        // Initial button state. It is enabled only when both new-PIN fields already hold six
        // characters; the watchers keep it in sync after that.
        findViewById<Button>(R.id.btn_atur_pin)?.let {
            it.isEnabled =
                    findViewById<EditText>(R.id.edit_text_pin_1).text.toString().length == 6 &&
                            findViewById<EditText>(R.id.edit_text_pin_2).text.toString().length == 6
        }
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Atur PIN"
        // The up arrow goes through the same mode-based back logic.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackPressed() }
    }

    private fun addTextWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Recomputed on every change to either new-PIN field.
                findViewById<Button>(R.id.btn_atur_pin)?.let { button ->
                    button.isEnabled =
                        findViewById<EditText>(R.id.edit_text_pin_1).text.toString().length == 6 &&
                                findViewById<EditText>(R.id.edit_text_pin_2).text.toString().length == 6
                }
                findViewById<TextView>(R.id.message_pin_tidak_sama)?.invisible()
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })
    }

    private fun showDialogSuccess() {
        val dialog =
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        val layout = layoutInflater.inflate(R.layout.item_dialog_succes_pin, null)
        dialog.setView(layout)
        val alert = dialog.create()
        // The dialog can be closed only by its button. That button then calls onBackPressed, so in
        // forget mode it leads on to the DeSaldo settings screen.
        alert.setCanceledOnTouchOutside(false)
        val message = layout.findViewById<View>(R.id.message_succes) as TextView
        (layout.findViewById<View>(R.id.btn_tutup) as Button).setOnClickListener {
            alert.dismiss()
            onBackPressed()
        }

        when {
            // Forget mode reuses the set-PIN message.
            pin.equals("atur", true) or pin.equals("forget", true) -> message.text =
                getString(
                    R.string.text_message_atur_pin
                )
            pin.equals("ubah", true) -> message.text =
                getString(R.string.text_message_ubah_pin)
        }
        alert.show()
    }

    private fun requestSetPin() {
        // Only the first field is sent, since setupView has already checked that it equals the
        // second.
        val pin = findViewById<EditText>(R.id.edit_text_pin_1)?.text.toString()
        presenter.createPin(pin)
    }

    private fun requestUpdatePin() {
        val pin = findViewById<EditText>(R.id.edit_text_pin_anda)?.text.toString()
        val newPin = findViewById<EditText>(R.id.edit_text_pin_1)?.text.toString()
        // Sends the current PIN together with the new one.
        presenter.updatePin(pin, newPin)
    }
    private fun requestComparePin() {
        val pin = findViewById<EditText>(R.id.edit_text_pin_anda)?.text.toString()
        presenter.comparePin(pin)
    }

    private fun requestForgetUpdate() {
        val pin = findViewById<EditText>(R.id.edit_text_pin_1)?.text.toString()
        // Sends only the new PIN, with no current PIN.
        presenter.forgetPinUpdate(pin)
    }
}
