/*
 * Lets the driver enter the food bill for the current order and send it. onCreate loads the stored
 * order from SessionData, then fills the toolbar and views. The text watcher enables the continue
 * button only while the amount field holds non-blank text. Pressing continue shows a loading
 * dialog, strips dots from the amount and passes the order id and amount to the presenter. On
 * success the amount is saved to the session and the photo upload screen opens; on failure a toast
 * shows the message.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHarga.KonfirmasiHargaInteractor
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHarga.KonfirmasiHargaPresenter
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.CurrencyTextWatcher
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_konfirmasi_harga.*

class DefoodKonfirmasiHargaActivity : AppCompatActivity(), KonfirmasiHargaView {

    private val presenter: KonfirmasiHargaPresenter by lazy {
        KonfirmasiHargaPresenter(KonfirmasiHargaInteractor(AppApiClient.MainClient()), this, this)
    }
    private val sessionData: SessionData by lazy {
        SessionData(this)
    }
    private val loading: DialogLoading by lazy {
        DialogLoading(this)
    }

    private var pesananMasuk: PesananMasuk? = null

    // Holds the last submitted amount, digits only, so that konfirmasiHargaSuccess saves the same
    // value that was sent.
    private var harga : String = "0"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_konfirmasi_harga)

        pesananMasuk = sessionData.getPesananMasuk()

        setToolbar()
        setView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog if a request is still pending when the screen is destroyed.
        loading.dismissDialog()
    }

    override fun konfirmasiHargaSuccess(message: String) {
        loading.dismissDialog()
        sessionData.saveKonfirmasiHarga(harga)
        DefoodWireframe.getInstance().toUnggahFotoView(this)
    }

    override fun konfirmasiHargaFailure(message: String) {
        loading.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    private fun setView() {
        img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
        edit_jumlah_tagihan?.addTextChangedListener(TW(edit_jumlah_tagihan))

        // The nullable equals returns false when payment or detail is null, so those orders show
        // TUNAI.
        if (pesananMasuk?.detail?.payment.equals("desaldo", ignoreCase = true)) txt_tunai?.text = "DESALDO"
        else txt_tunai?.text = "TUNAI"

        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_info?.text = Html.fromHtml("<p>Masukan Harga Makanan <br><b>Tanpa Ongkir dan Biaya Admin</b> <br><b>(Sesuai Nota)</b></p>", Html.FROM_HTML_MODE_COMPACT)
        } else {
            txt_info?.text = Html.fromHtml("<p>Masukan Harga Makanan <br><b>Tanpa Ongkir dan Biaya Admin</b> <br><b>(Sesuai Nota)</b></p>")
        }

        btn_lanjutkan?.setOnClickListener {
            konfirmasiHarga()
        }
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        txt_id_pesanan?.text = "Order Id #${pesananMasuk?.detail?.id}"
    }


    /**
     * Konfirmasi Harga
     * **/
    private fun konfirmasiHarga() {
        loading.showDialog()

        // The regex matches a literal dot, so a formatted entry such as "12.500" is sent as
        // "12500".
        harga = edit_jumlah_tagihan?.text.toString().replace("[.]".toRegex(), "")

        // If the order or its detail is null, toString turns the id into the text "null".
        presenter.konfirmasiHarga(pesananMasuk?.detail?.id.toString(), harga)
    }



    private inner class TW(editText: EditText) : CurrencyTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            // The trim drops spaces and control characters, so an entry of only spaces keeps the
            // button disabled.
            btn_lanjutkan?.isEnabled =
                edit_jumlah_tagihan?.text.toString().trim { it <= ' ' }.isNotEmpty()
        }
    }
}
