/*
 * A login screen that accepts a phone number or e-mail address, requires it to be non-empty,
 * rewrites phone prefixes and sends the result to LoginPresenter. The presenter reports back by
 * assigning networkState. The observable delegate then routes each new state to showLoading,
 * requestSuccess, requestFailure or requestUpdate. Each of these posts its UI change through
 * runOnUiThread. Opening the screen also clears two notifications and cancels the location worker.
 */
package co.id.evdavel.dedriver.Views.Activities.Login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Login.LoginInteractor
import co.id.evdavel.dedriver.Modules.Login.LoginPresenter
import co.id.evdavel.dedriver.Services.worker.WorkerHelper
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.ID_NOTIF_FAKE_LOCATION
import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import kotlin.properties.Delegates
import nlab.com.simplevalidation.Validation
import nlab.com.simplevalidation.ValidationDelegate

class LoginActivity:AppCompatActivity(),IView, ViewNetworkState, ValidationDelegate {

    /**
     * The activity fills two constructor slots. It is built lazily, on the first successful
     * validation.
     */
    val presenter by lazy{ LoginPresenter(this,LoginInteractor(AppApiClient.MainClient()),this) }
    val loading by lazy{ DialogLoading(this) }
    val wireframe by lazy{ AppWireframe() }

    /**
     * The callback runs on every assignment. Create, Destroy and any state type not listed match
     * no branch, so they cause no UI call.
     */
    override var networkState:NetworkingState by Delegates.observable<NetworkingState>(NetworkingState.Create()) { property, oldValue, newValue ->

        if(newValue is NetworkingState.ShowLoading){
            showLoading(newValue.status)
        }else if(newValue is NetworkingState.ResponseSuccess){
            requestSuccess(newValue.respon)
        }else if(newValue is NetworkingState.ResponseFailure){
            requestFailure(newValue.respon)
        }else if(newValue is NetworkingState.ResponseUpdate){
            requestUpdate(newValue.respon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        checkTextWatcher()
        setupView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // This is assigned after super.onDestroy. The observer has no branch for Destroy, so it
        // only changes the stored state.
        networkState = NetworkingState.Destroy()
    }

    override fun showLoading(status: Boolean) {
        // Posting to the UI thread keeps dialog calls on the main thread, whichever thread
        // assigned networkState.
        runOnUiThread{if(status) loading.showDialog() else loading.dismissDialog()}
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread{
            if(response is Pair<*, *>){
                findViewById<TextView>(R.id.text_message_error_username).visibility = View.INVISIBLE
                // Only a Pair payload opens the verification screen, with its second value as text
                // and "login" as a tag. A null second becomes the string "null".
                wireframe.verifikasi.toView(this,response.second.toString(),"login")
            }
        }
    }

    override fun requestUpdate(response: Any?) {
    }

    override fun requestFailure(response: String?) {
        runOnUiThread{
            // This is an exact string match. Any other message, including null, shows the username
            // error instead of a snackbar.
            when(response){
                "Jaringan Bermasalah" -> Utils.showSnackbarMessage(findViewById<RelativeLayout>(R.id.root),response)
                else ->{
                    findViewById<TextView>(R.id.text_message_error_username).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setupView() {
        NotificationHelper.removeNotification(ID_NOTIF_STATUS_DRIVER)
        NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
        WorkerHelper.cancelLocationWorker()
        val validation = Validation(this)
        // The required rule is registered under the key "username", which is the key
        // validationSuccess reads back.
        validation.register().requiredRule(findViewById(R.id.username),"Field is Empty","username")

        findViewById<Button>(R.id.masuk).setOnClickListener {
            // Validation runs only on click. When it passes, the library calls validationSuccess
            // with the field map.
            validation.validation()
        }

        checkEmptyText(findViewById(R.id.username))

        findViewById<TextView>(R.id.help).setOnClickListener {
            Utils.openBrowser(this,"http://courier.example/Registrasi/driver")
        }
    }

    override fun validationSuccess(data: HashMap<String, String>) {
        // Phone numbers with a +62 / 62 country prefix get a leading 0 instead; e-mail addresses are left as they are
        var profilname = data["username"].toString().trim()
        // Login is clickable once three characters are typed, spaces included, so the trimmed
        // text may be shorter: the prefix checks must not slice it.
        if (profilname.startsWith("+62")) {
            // For example, "+628123" becomes "08123".
            profilname = profilname.replaceFirst("+62", "0")
        } else if (profilname.startsWith("62")) {
            // For example, "628123" becomes "08123".
            profilname = profilname.replaceFirst("62", "0")
        } else {
            // Text with no "@" and no leading 0 gets a 0 prepended, so "8123" becomes "08123".
            // "0812" and any e-mail address stay unchanged.
            if (!profilname.contains("@", true)) {
                if (!profilname.startsWith("0")) {
                    profilname = StringBuilder(profilname).insert(0, "0").toString()
                }
            }
        }

        presenter.login(profilname)
    }

    private fun checkTextWatcher() {
        findViewById<EditText>(R.id.username).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit hides the error that requestFailure shows.
                findViewById<TextView>(R.id.text_message_error_username).visibility = View.INVISIBLE
            }
        })
    }

    private fun checkEmptyText(view: EditText){
        view.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only from three characters up: "ab" disables it and "abc"
                // enables it. Until the first edit, its state comes from the layout.
                findViewById<Button>(R.id.masuk).isEnabled = s!!.length >= 3
            }

        })
    }
}
