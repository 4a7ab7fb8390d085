package co.id.evdavel.dedriver.Views

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.BuildConfig
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Data
import co.id.evdavel.dedriver.Modules.Update.UpdateInteractor
import co.id.evdavel.dedriver.Modules.Update.UpdatePresenter
import co.id.evdavel.dedriver.Modules.Update.updateView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity
import co.id.evdavel.dedriver.Views.Activities.Update.UpdateActivity

/**
 * The launcher, and the screen every "back to start" path opens. It asks the server for the latest
 * app version first: a newer one opens UpdateActivity, anything else (no newer version, or a failed
 * check) routes by the session, the same way UpdateActivity's skip button does.
 */
class Root : AppCompatActivity(), updateView {

    private val presenter: UpdatePresenter by lazy {
        UpdatePresenter(UpdateInteractor(AppApiClient.MainClient()), this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)
        presenter.getUpdate()
    }

    /**
     * The newest entry wins. An optional update (jenisUpdate false) that the driver has skipped
     * before is not shown again; a mandatory one always is.
     */
    override fun getUpdateSuccess(data: List<Data>) {
        val update = data.maxByOrNull { it.versionCode.toIntOrNull() ?: 0 }
        val versionCode = update?.versionCode?.toIntOrNull() ?: 0
        if (update != null && versionCode > BuildConfig.VERSION_CODE &&
            (update.jenisUpdate || !SessionData(this).getActionSkip())) {
            startActivity(Intent(this, UpdateActivity::class.java)
                .putExtra("url", update.url)
                .putExtra("jenisUpdate", update.jenisUpdate))
            finish()
        } else {
            toStart()
        }
    }

    override fun getUpdateFailure(message: String) {
        toStart()
    }

    /**
     * A logged-in session (status "true", still within its 7 days) goes home, any other to login.
     * An order in progress comes first: the order screen last shown (PesananBaseActivity's STATE)
     * opens again, and reads the order from the session.
     */
    private fun toStart() {
        val session = SessionData(applicationContext)
        session.checkSession()
        if (session.getStatus() == "true" && session.getState().isNotEmpty()) {
            startActivity(Intent().setClassName(this, session.getState()))
        } else if (session.getStatus() == "true") {
            AppWireframe().mainHome.toView(this)
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }
}
