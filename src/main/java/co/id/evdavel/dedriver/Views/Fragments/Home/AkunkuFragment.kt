/*
 * Shows the driver's account screen: profile details, a balance figure and a menu of actions. Each
 * time the view is created and each time the fragment resumes, setView fills the fields from the
 * cached session user and asks the presenter for fresh partner details. Those details come back
 * through getDetailMitraSuccess or getDetailMitraFailed, and a success overwrites the text and
 * image and writes the values back into the session. The balance shows a progress bar until a
 * local "cek_saldo" broadcast arrives; the receiver is registered in onResume and removed in
 * onPause and onDestroy. One onClick handles every menu tap by comparing view ids, and the
 * ringtone picker's result returns through onActivityResult.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.UserModel
import co.id.evdavel.dedriver.Modules.Akunku.AkunkuInteractor
import co.id.evdavel.dedriver.Modules.Akunku.AkunkuPresenter
import co.id.evdavel.dedriver.Modules.Akunku.AkunkuView
import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.Modules.Inbox.Wireframe.InboxWireframe
import co.id.evdavel.dedriver.Modules.Kebijakan.Wireframe.KebijakanWireframe
import co.id.evdavel.dedriver.Modules.KonfirmasiTransfer.Wireframe.KonfirmasiTrasnferWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Modules.PengajuanKemitraan.Wireframe.PengajuanKemitraanWireframe
import co.id.evdavel.dedriver.Modules.PenyerahanDokumen.Wireframe.PenyerahanDokumenWireframe
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.CircleImageView
import co.id.evdavel.dedriver.Supports.Utils.RequestCekSaldo
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Views.Activities.account.ProfileEditActivity
import co.id.evdavel.dedriver.Views.Root

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.kobakei.ratethisapp.RateThisApp

class AkunkuFragment : Fragment(), View.OnClickListener, AkunkuView {

    /**
     * Created on first use from the host activity; only the logout confirmation uses it.
     */
    private val notificationHelper: NotificationHelper by lazy { NotificationHelper(this.activity as Context) }
    /**
     * Lazy caches whatever the first access computes, so if the first access happens without a
     * context this stays null for the life of the fragment.
     */
    private val sessionData: SessionData? by lazy { if (context != null) SessionData(context!!) else null }
    /**
     * Holds the session object returned at first access; later reads of userModel reuse that same
     * object instead of reading the session again.
     */
    private val userModel: UserModel? by lazy { if (context != null) SessionData(context!!).sessionObject else null }
    /**
     * The presenter receives this fragment as its view, so partner-detail results come back
     * through getDetailMitraSuccess and getDetailMitraFailed.
     */
    private val presenter: AkunkuPresenter? by lazy { if (context != null) AkunkuPresenter(AkunkuInteractor(AppApiClient.MainClient()), this, context!!) else null }
    /**
     * Balance request helper; onDestroy sets its networkState to Destroy.
     */
    private val cekSaldo: RequestCekSaldo? by lazy { if (context != null) RequestCekSaldo(context!!) else null }
    private var ringtone: Uri? = null
    /**
     * Request code for the ringtone picker, matched again in onActivityResult.
     */
    private val REQUEST_RINGTONE = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_akunku, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * setView relies on requireView, so it can only run once the view exists, which is why it is
     * called here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    /**
     * setView runs again here, so on first display the presenter request is issued twice: once
     * from onViewCreated and once from onResume.
     */
    override fun onResume() {
        super.onResume()
        setView()
        cekSaldo()
        registerReceive()
    }

    /**
     * Paired with registerReceive in onResume, so the balance receiver is active only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver()
    }

    /**
     * The view check matters because cekSaldo calls requireView, which throws when there is no
     * view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            cekSaldo()
        }
    }

    /**
     * LocalBroadcastManager ignores a receiver that is not registered, so a second unregister
     * after onPause has no effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        cekSaldo?.networkState = NetworkingState.Destroy()

        unregisterReceiver()
    }

    /**
     * Only a successful pick for REQUEST_RINGTONE is handled. If the picked-URI extra is absent,
     * nothing is saved and no toast is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_RINGTONE) {
                ringtone = data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                ringtone?.let {
                    Debug.log("ringtone Uri", it.toString())
                    sessionData?.updateRingtoneUri("${ringtone?.toString() ?: null}")
                    Toast.makeText(context, "Berhasil mengubah ringtone", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Presenter success callback. It replaces the session-filled fields with the returned values,
     * keeps the email from the session, loads the image and then saves the four returned values
     * into the session.
     */
    override fun getDetailMitraSuccess(name: String, phone: String, nopol: String, image: String) {
        // Skips UI work when the result arrives after the view is gone or the activity has started finishing.
        if (view == null || (activity != null && activity!!.isFinishing)) return

        requireView().findViewById<TextView>(R.id.txt_nopol)?.text = nopol
        requireView().findViewById<TextView>(R.id.txt_nama)?.text = name
        requireView().findViewById<TextView>(R.id.txt_nomor_telepon)?.text = phone
        requireView().findViewById<TextView>(R.id.txt_email)?.text = sessionData?.sessionObject?.email

        if (activity != null) {
            // The image is loaded at 200x200 with a center crop, and img_empty is shown if loading
            // fails; DiskCacheStrategy.ALL caches both the source and the transformed image.
            Glide.with(activity!!)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(200, 200)
                .error(R.drawable.img_empty)
                .dontAnimate()
                .into(requireView().findViewById<CircleImageView>(R.id.image_profile))
        }

        sessionData?.saveName(name)
        sessionData?.saveNopol(nopol)
        sessionData?.savePhone(phone)
        sessionData?.saveImage(image)
    }

    /**
     * Unlike the success path, this needs no view, only a context for the toast, so it checks only
     * whether the activity is finishing.
     */
    override fun getDetailMitraFailed(message: String) {
        if (activity != null && activity!!.isFinishing) return

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each branch compares the tapped id with the id of a view looked up from the layout, and the
     * first match wins. A tapped id with no matching branch does nothing.
     */
    override fun onClick(v: View) {
        if (v.id == requireView().findViewById<AppCompatButton>(R.id.btn_edit_profile).id) {
            startActivity(Intent(this.activity, ProfileEditActivity::class.java))
        } else if (v.id == requireView().findViewById<RelativeLayout>(R.id.btn_desaldo).id) {
            activity?.let { DesaldoWireframe.toDesaldoHomeView(it) }
        } else if (v.id == requireView().findViewById<CardView>(R.id.btn_inbox).id) {
            InboxWireframe.getInstance().toView(this.activity)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_konfirmasi_transfer).id) {
            KonfirmasiTrasnferWireframe.getInstance().toView(this.activity)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_penyerahan_dokumen).id) {
            PenyerahanDokumenWireframe.getInstance().toView(this.activity)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_pengajuan_kemitraan).id) {
            PengajuanKemitraanWireframe.getInstance().toView(this.activity)
        } else if (v.id == requireView().findViewById<RelativeLayout>(R.id.btn_rating_app).id) {
            RateThisApp.showRateDialog(context)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_ketentuan_layanan).id) {
            KebijakanWireframe.getInstance().toKetentuanLayananView(this.activity)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_kebijakan_privasi).id) {
            KebijakanWireframe.getInstance().toKebijakanPrivasiView(this.activity)
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_ganti_ringtone).id) {
            showRingtoneSetting()
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_cek_kesiapan).id) {
            showDialogCekKesiapan()
        } else if (v.id == requireView().findViewById<AppCompatImageButton>(R.id.btn_logout).id) {
            logout()
        } else if (v.id == requireView().findViewById<LinearLayout>(R.id.btn_bagikan).id) {
            // The share text contains a Play Store link built from the host activity's package
            // name.
            val str = "Yuuk cobain aplikasi keren, cek aja disini:\n\n" + "http://play.google.com/store/apps/details?id=${activity?.packageName}"
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, str)
            // createChooser makes the system show the app picker on every share instead of reusing
            // a default app.
            startActivity(Intent.createChooser(intent, "Bagikan \"DeDriver\" melalui "))
        }
    }

    /**
     * The presenter request starts before the cached session values are written. If its success
     * callback runs afterwards, it overwrites these fields with fresh data.
     */
    private fun setView() {
        presenter?.getDetailMitra()

        // The edit button is visible only when a session object exists and isEditable returns
        // true; in every other case it is gone.
        if (sessionData != null && sessionData!!.isEditable()) {
            requireView().findViewById<AppCompatButton>(R.id.btn_edit_profile)?.visible()
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_edit_profile)?.gone()
        }

        // Every listener is this fragment, so all taps are routed to onClick.
        requireView().findViewById<AppCompatButton>(R.id.btn_edit_profile)?.setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btn_inbox)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_kebijakan_privasi)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_ketentuan_layanan)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_konfirmasi_transfer)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_pengajuan_kemitraan)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_penyerahan_dokumen)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_ganti_ringtone)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_rating_app)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.btn_logout)?.setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btn_saldo)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_bagikan)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btn_cek_kesiapan)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_desaldo)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_nama)?.text = userModel?.nama
        requireView().findViewById<TextView>(R.id.txt_email)?.text = userModel?.email
        requireView().findViewById<TextView>(R.id.txt_nomor_telepon)?.text = userModel?.no_hp
        requireView().findViewById<TextView>(R.id.txt_nopol)?.text = userModel?.nopol
        // The version label is a fixed string and is not read from the package.
        requireView().findViewById<TextView>(R.id.txt_version)?.text = "Ver. 0.2.2"

        // The session image is loaded with the same size, crop and error settings as in
        // getDetailMitraSuccess, so both paths produce the same look.
        if (context != null) {
            Glide.with(context!!)
                ?.load(userModel?.img)
                ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                ?.centerCrop()
                ?.override(200, 200)
                ?.error(R.drawable.img_empty)
                ?.dontAnimate()
                ?.into(requireView().findViewById<CircleImageView>(R.id.image_profile))
        }
    }

    /**
     * Shows the spinner and hides the balance text before asking the helper to set up;
     * cekSaldoReceiver reverses both steps when a balance arrives.
     */
    private fun cekSaldo() {
        requireView().findViewById<ProgressBar>(R.id.loading)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_saldo)?.visibility = View.GONE
        cekSaldo?.setupView()
    }

    /**
     * Both the default and the existing URI come from the stored ringtone, so the picker opens
     * with the current choice selected. Silent is hidden and the default entry is shown.
     */
    private fun showRingtoneSetting() {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Pilih ringtone")
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(sessionData?.getRingtoneUri()))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sessionData?.getRingtoneUri()))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        // The picked URI comes back in onActivityResult under REQUEST_RINGTONE.
        startActivityForResult(intent, REQUEST_RINGTONE)
    }

    private fun showDialogCekKesiapan() {
        startActivity(Intent(this.activity, CekKesiapanview::class.java))
    }

    /**
     * Asks for confirmation first; only "Ya" clears anything, and "Tidak" just closes the dialog.
     */
    private fun logout() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage("Apakah Anda yakin ingin logout?")
        builder.setPositiveButton("Ya") { dialog, _ ->
            dialog.dismiss()
            // The session is destroyed and notifications are removed before Root starts. Finishing
            // the host activity afterwards keeps Back from returning to this screen.
            sessionData?.destroySession()
            notificationHelper.deleteOrder()
            notificationHelper.deleteAntrian()
            val i = Intent(this.activity, Root::class.java)
            startActivity(i)
            activity?.finish()
        }

        builder.setNegativeButton("Tidak") { dialog, _ -> dialog.dismiss() }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Listens only for local broadcasts whose action is "cek_saldo".
     */
    private fun registerReceive() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(cekSaldoReceiver, IntentFilter("cek_saldo"))
        }
    }

    private fun unregisterReceiver() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(cekSaldoReceiver)
        }
    }

    /**
     * Reads the "saldo" int extra, which defaults to 0 when it is missing, hides the spinner and
     * shows the value formatted by Utils.setFormatRupiah. For example, a broadcast with no extra
     * shows the formatted value of 0. The receiver is registered only between onResume and
     * onPause, so requireView finds a view while it can fire.
     */
    private val cekSaldoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val saldo: Int = intent.getIntExtra("saldo", 0)
            Debug.log("DeSaldo", "success saldo receive : " + saldo)
            requireView().findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_saldo)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_saldo)?.text = Utils.setFormatRupiah(saldo)
        }
    }

}
