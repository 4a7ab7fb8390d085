/*
 * Shows the details of a food order the driver has received, based on the PesananMasuk held in
 * SessionData. onCreate reads that order, asks the presenter for the cart by the order id, and
 * fills the address, promo and price fields at once through setView. The cart result arrives in
 * the DetailPesananView callbacks. getDetailPesananSuccess fills the item list and item count, and
 * stores a digits-only phone number. That phone number controls whether the call and SMS menu
 * items are visible, which onPrepareOptionsMenu and the success callback keep in step.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang_
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang__
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananIteractor
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananPresenter
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.ViewHolders.DeFood.DefoodPesananDetailSelesaiViewHolder

import com.google.gson.Gson

class DefoodDetailPesananActivity : AppCompatActivity(), DetailPesananView {
    /**
     * Set in onPrepareOptionsMenu. Stays null until the menu is prepared, which is why the success
     * callback uses safe calls on it.
     */
    internal var menuItemPhone: MenuItem? = null

    internal var menuItemSms: MenuItem? = null

    /**
     * Read from the session in onCreate. setView uses !! on detail, perkiraanHarga and biayaAntar,
     * so a missing order or missing price fields throws there.
     */
    internal var pesananMasuk: PesananMasuk? = null

    /**
     * Built lazily on first use in onCreate. It receives this activity twice, alongside an
     * interactor over the main API client.
     */
    private val presenter: DetailPesananPresenter by lazy {
        DetailPesananPresenter(
            DetailPesananIteractor(
                AppApiClient.MainClient()),
            this,
            this)
    }

    /**
     * Comes from detail.id through toString(), so a missing order or id is sent to the presenter
     * as the text "null".
     */
    private var idTransaksi: String = ""

    private val sessionData: SessionData by lazy {
        SessionData(this)
    }

    /**
     * Empty means no phone is known. Otherwise it holds digits only and is used for dialing and
     * SMS.
     */
    internal var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_belanja)
        // Must run first, because both idTransaksi and setView read pesananMasuk.
        pesananMasuk = sessionData.getPesananMasuk()
        idTransaksi = pesananMasuk?.detail?.id.toString()
        // Turns off nested scrolling for both lists so they don't scroll on their own.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.list_phone), false)
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.list), false)
        setToolbar()
        // The request is started before setView. setView does not use its result, so the price
        // fields fill in without waiting for the cart.
        presenter.getDetailPesanan(idTransaksi)
        setView()
    }

    internal fun setView() {
        findViewById<TextView>(R.id.txt_alamat_tujuan)?.text = pesananMasuk?.detail?.alamatUser
        val catatanAlamat = pesananMasuk?.detail?.catatanAlamat
        // An empty note shows "-". A null note sets null text, which leaves the field blank.
        if (catatanAlamat == "") {
            findViewById<TextView>(R.id.txt_catatan_alamat)?.text = "-"
        } else {
            findViewById<TextView>(R.id.txt_catatan_alamat)?.text = catatanAlamat
        }

        // Both discounts start at 0. tipePromo decides which one takes potonganHarga. A null
        // tipePromo, or a value other than empty, menu, restoran or ongkir, leaves both at 0 and
        // the promo layouts untouched.
        var promo: Int? = 0
        var promoOngkir: Int? = 0

        pesananMasuk?.detail?.tipePromo?.also {
            if (it.isEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_promo)?.gone()
                findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.gone()
            } else if (it.equals("menu", ignoreCase = true)) {
                promo = pesananMasuk?.detail?.potonganHarga
                findViewById<RelativeLayout>(R.id.layout_promo)?.visible()
                findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.gone()
                findViewById<TextView>(R.id.txt_jumlah_potongan)?.text =
                    "-${pesananMasuk?.detail?.potonganHarga?.let { Utils.setFormatRupiah(it) }}"
                findViewById<TextView>(R.id.txt_voucher_potongan)?.text =
                    "(${pesananMasuk?.detail?.kodePromo})"
            } else if (it.equals("restoran", ignoreCase = true)) {
                promo = pesananMasuk?.detail?.potonganHarga
                findViewById<RelativeLayout>(R.id.layout_promo)?.visible()
                findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.gone()
                findViewById<TextView>(R.id.txt_jumlah_potongan)?.text =
                    "-${pesananMasuk?.detail?.potonganHarga?.let { Utils.setFormatRupiah(it) }}"
                findViewById<TextView>(R.id.txt_voucher_potongan)?.text =
                    "(${pesananMasuk?.detail?.kodePromo})"
            } else if (it.equals("ongkir", ignoreCase = true)) {
                promoOngkir = pesananMasuk?.detail?.potonganHarga
                findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.visible()
                findViewById<RelativeLayout>(R.id.layout_promo)?.gone()
                findViewById<TextView>(R.id.txt_jumlah_potongan_ongkir)?.text =
                    "-${pesananMasuk?.detail?.potonganHarga?.let { Utils.setFormatRupiah(it) }}"
                findViewById<TextView>(R.id.txt_voucher_ongkir)?.text =
                    "(${pesananMasuk?.detail?.kodePromo})"
            }
        }
        // promo!! throws if potonganHarga was null for a menu or restoran promo.
        val hitung = (pesananMasuk?.detail!!.perkiraanHarga!! - promo!!)
        // A confirmed price stored in the session replaces the estimated price
        val hitung_ = if (!sessionData.getKonfirmasiHarga().equals("0", true)) {
            // Example: a confirmed "45000" with a promo of 10000 gives 35000, whatever the
            // estimated price is.
            sessionData.getKonfirmasiHarga().toInt() - promo!!
        } else hitung
        Debug.log(javaClass.simpleName, Gson().toJson(pesananMasuk).toString())
        // Shown as the estimate label: the confirmed price when one is set, otherwise
        // perkiraanHarga, in both cases before the food discount.
        val biayaKirim = if (!sessionData.getKonfirmasiHarga().equals("0", true)) {
            sessionData.getKonfirmasiHarga().toInt()
        } else pesananMasuk?.detail?.perkiraanHarga
        // The delivery fee after its discount, floored at 0. Example: biayaAntar 8000 with
        // promoOngkir 10000 gives -2000, shown as 0.
        val estimasi = (pesananMasuk?.detail!!.biayaAntar!! - promoOngkir!!).let {
            if (it < 0) 0 else it
        }

        // Example: perkiraanHarga 50000, a menu promo of 10000, no confirmed price and biayaAntar
        // 8000 give biaya 40000, estimasi 8000 and total 48000.
        val biaya = if (hitung_ < 0) 0 else hitung_
        val total = (biaya + estimasi)

        // Only an exact "desaldo" shows the balance icon. Any other value, including null, shows
        // the cash label.
        if (pesananMasuk?.detail?.payment == "desaldo") {
            findViewById<ImageView>(R.id.img_desaldo)?.visible()
            findViewById<TextView>(R.id.txt_tunai)?.gone()
        } else {
            findViewById<ImageView>(R.id.img_desaldo)?.gone()
            findViewById<TextView>(R.id.txt_tunai)?.visible()
        }

        findViewById<TextView>(R.id.txt_estimasi_biaya)?.text =
            biayaKirim?.let { Utils.setFormatRupiah(it) }

        // Shows the full delivery fee. text_biaya_antar below shows it after the ongkir discount.
        findViewById<TextView>(R.id.txt_biaya_kirim)?.text =
            Utils.setFormatRupiah(pesananMasuk?.detail!!.biayaAntar!!)
        findViewById<TextView>(R.id.txt_detail_biaya_antar)?.text =
            "Biaya Antar (${pesananMasuk?.detail?.jarakAntar} km)"

        findViewById<TextView>(R.id.txt_harga)?.text = Utils.setFormatRupiah(biaya)
        findViewById<TextView>(R.id.text_biaya_antar)?.text =
            "(${Utils.setFormatRupiah(estimasi)})"
        findViewById<TextView>(R.id.txt_total_pesanan)?.text = Utils.setFormatRupiah(total)
    }

    internal fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.txt_title)?.text = "Detail Pesanan"
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each call builds a new anonymous Adapter and replaces both the layout manager and the
     * adapter of R.id.list. Binding each row is left to the view holder's onBind.
     */
    private fun setListKeranjang(keranjang: List<Keranjang__>?) {
        object : Adapter<Keranjang__, DefoodPesananDetailSelesaiViewHolder>(
            R.layout.list_defood_pesanan_detail_selesai_,
            DefoodPesananDetailSelesaiViewHolder::class.java,
            Keranjang__::class.java, keranjang
        ) {
            override fun bindView(
                viewHolder: DefoodPesananDetailSelesaiViewHolder,
                model: Keranjang__,
                position: Int
            ) {
                viewHolder.onBind(this@DefoodDetailPesananActivity, model)
            }

        }.also {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.list).adapter = it
        }
    }

    /**
     * Only shows a toast. The list's progress bar stays visible.
     */
    override fun getDetailPesananFailure(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getDetailPesananSuccess(objects: Keranjang, phone: String) {
        findViewById<ProgressBar>(R.id.progress_list_pesanan)?.gone()
        // Only the first cart entry is shown. An empty or missing cart lists nothing and shows 0 items.
        val keranjang_: Keranjang_? = objects.keranjang?.firstOrNull()
        val keranjang: List<Keranjang__> = keranjang_?.keranjang.orEmpty()
        setListKeranjang(keranjang)
        // Sums jumlah from every entry through toString().toInt(), so a non-numeric value throws
        // NumberFormatException. Example: entries of 2 and 3 show "5 items".
        var jumlah = 0
        keranjang.forEach {
            jumlah += it.jumlah.toString().toInt()
        }
        findViewById<TextView>(R.id.txt_jumlah)?.text = "$jumlah items"
        if (phone != "") {
            val pattern = "[^0-9]".toRegex()
            // Keeps digits only. Example: "+62 812-3456" becomes "628123456".
            phoneNumber = phone.replace(pattern, "")
            // These items are null if the menu has not been prepared yet. In that case
            // onPrepareOptionsMenu later shows them from phoneNumber.
            menuItemPhone?.isVisible = true
            menuItemSms?.isVisible = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_phone, menu)
        return true
    }

    /**
     * The items are looked up each time the menu is prepared and shown only while a phone number
     * is set. They become visible only
     * after getDetailPesananSuccess receives a non-empty phone.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The items are found again on every prepare, because the menu can be rebuilt.
        menuItemPhone = menu.findItem(R.id.action_phone)
        menuItemSms = menu.findItem(R.id.action_sms)
        menuItemPhone?.isVisible = phoneNumber != ""
        menuItemSms?.isVisible = phoneNumber != ""
        return true
    }

    /**
     * Both actions pass the digits-only phoneNumber. The result of super is returned for every
     * item, including the two handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_phone -> {
                Utils.dialNumber(phoneNumber, this)
            }
            R.id.action_sms -> {
                Utils.smsNumber(phoneNumber, this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
