/*
 * Shows a driver one finished or cancelled food order. The order summary arrives as JSON in the
 * launching intent and is parsed in onCreate. It fills the header, voucher and price fields at
 * once, while the presenter fetches the cart items. On success the progress bar is hidden and the
 * first cart's items are bound to the list; on failure a dialog offers a retry with the same order
 * id.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang__
import co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan.List
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananIteractor
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananPresenter
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.ViewHolders.DeFood.DefoodPesananDetailSelesaiViewHolder
import kotlinx.android.synthetic.main.activity_defood_pesanan_detail_selesai.*

class DefoodPesananDetailSelesaiActivity : AppCompatActivity(), DetailPesananView {

    // Built on first use, which happens in onCreate after riwayatPesanan is parsed. The activity
    // is passed in both trailing slots and implements DetailPesananView, so results come back
    // through the callbacks below.
    private val presenter by lazy {
        val api = AppApiClient.MainClient()
        val iteractor = DetailPesananIteractor(api)
        DetailPesananPresenter(iteractor, this, this)
    }

    // Set only in onCreate; setView and the retry button both read it, so touching it earlier
    // throws.
    private lateinit var riwayatPesanan: List

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defood_pesanan_detail_selesai)
        setToolbar()
        // The intent must carry extras with a "JSON" string; with no extras the !! throws before
        // anything is shown.
        riwayatPesanan = Utils.stringToObject(intent.extras!!.getString("JSON"), List::class.java)
        // The request goes out before setView runs, but its result only arrives later through
        // getDetailPesananSuccess or getDetailPesananFailure.
        presenter.getDetailPesanan("${riwayatPesanan.id!!}")

        // Turns off the list's own nested scrolling, so it does not take scroll gestures for
        // itself.
        ViewCompat.setNestedScrollingEnabled(list, false)
        setView()
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    internal fun setView() {
        txt_title?.text = "#${riwayatPesanan.id!!}"
        txt_alamat_restoran?.text = riwayatPesanan.alamatRestoran
        txt_alamat_tujuan?.text = riwayatPesanan.alamatUser
        txt_nama_restoran?.text = riwayatPesanan.namaRestoran
        txt_catatan_alamat?.text = riwayatPesanan.catatanAlamat
        txt_jarak_tempuh?.text = "Jarak Tempuh: ${riwayatPesanan.jarakAntar} Km"

        txt_detail_biaya_antar?.text = "Biaya Antar (${riwayatPesanan.jarakAntar} km)"
        // Compared ignoring case; any status other than "complete", including null, is shown in
        // red as cancelled.
        if (riwayatPesanan.status.equals("complete", true)) {
            txt_status?.text = "SELESAI"
        } else {
            txt_status?.setTextColor(Color.RED)
            txt_status?.text = "DIBATALKAN"
        }

        // A voucher discounts either the food price (menu/restoran) or the delivery fee (ongkir)
        var promoMenu = 0
        var promoOngkir = 0
        // The voucher type picks which cost is cut: "menu" and "restoran" both reduce the food
        // price, and "ongkir" reduces delivery. An unknown type matches no branch, so both
        // discounts stay 0 and neither promo layout is changed here.
        val get_voucher = riwayatPesanan.voucher
        if (get_voucher != null) {
            when {
                get_voucher.promo!!.type!!.equals("menu", true) -> {
                    promoMenu = get_voucher.promo!!.price.discount
                    layout_promo?.visible()
                    layout_promo_biaya_kirim?.gone()
                    txt_jumlah_potongan?.text = "-" + Utils.setFormatRupiah(promoMenu)
                    txt_voucher_potongan?.text = "(" + get_voucher.promo!!.kode + ")"
                }
                get_voucher.promo!!.type!!.equals("restoran", true) -> {
                    promoMenu = get_voucher.promo!!.price.discount
                    layout_promo?.visible()
                    layout_promo_biaya_kirim?.gone()
                    txt_jumlah_potongan?.text = "-" + Utils.setFormatRupiah(promoMenu)
                    txt_voucher_potongan?.text = "(" + get_voucher.promo!!.kode + ")"
                }
                get_voucher.promo!!.type!!.equals("ongkir", true) -> {
                    promoOngkir = get_voucher.promo!!.price.discount
                    layout_promo_biaya_kirim?.visible()
                    layout_promo?.gone()
                    txt_jumlah_potongan_ongkir?.text = "-" + Utils.setFormatRupiah(promoOngkir)
                    txt_voucher_ongkir?.text = "(" + get_voucher.promo!!.kode + ")"
                }
            }
        } else {
            layout_promo?.gone()
            layout_promo_biaya_kirim?.gone()
        }
        // Each part is clamped at 0 separately, and the admin fee is never discounted. Example:
        // delivery 10000 with a 12000 ongkir voucher gives 0; food 50000 with no menu voucher
        // stays 50000; admin 2000 gives a total of 52000.
        var biaya_antar = riwayatPesanan.biayaAntar!! - promoOngkir
        if (biaya_antar < 0) biaya_antar = 0
        var harga_restoran = riwayatPesanan.perkiraanHarga!! - promoMenu
        val admin = riwayatPesanan.biayaAdmin!!
        if (harga_restoran < 0) harga_restoran = 0
        val subtotal = harga_restoran +  biaya_antar
        val total = subtotal + admin
        // Compared ignoring case; any other payment value is shown as cash with the wallet icon.
        if (riwayatPesanan.payment.equals("desaldo", true)) {
            payment_type?.text = ""
            payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_de_saldo, 0, 0, 0)
        } else {
            payment_type?.text = getString(R.string.text_tunai)
            payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_wallet, 0, 0, 0)
        }
        txt_total_pesanan?.text = Utils.setFormatRupiah(total)
        txt_total_bayar?.text = Utils.setFormatRupiah(total)

        // These rows show the amounts before any discount; the cut appears only in the visible
        // promo row and in the total.
        txt_estimasi_biaya?.text = Utils.setFormatRupiah(riwayatPesanan.perkiraanHarga!!)
        txt_biaya_kirim?.text = Utils.setFormatRupiah(riwayatPesanan.biayaAntar!!)
        txt_biaya_admin?.text = Utils.setFormatRupiah(riwayatPesanan.biayaAdmin!!)
        val dateTime = Utils.timestampToDate(this, riwayatPesanan.updatedAt)
        txt_datetime?.text = dateTime
    }

    // The toolbar's up arrow acts like the back button and reports the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // The dialog is shown only while the activity is not finishing. Retry sends the same id again
    // and can be pressed any number of times, each time after a failure.
    override fun getDetailPesananFailure(message: String) {
        AlertDialog.Builder(this).apply {
            setMessage("$message\nGagal memuat list pesanan.")
            setCancelable(true)
            setPositiveButton("Ulangi") { _,_ ->
                presenter.getDetailPesanan("${riwayatPesanan.id!!}")
            }
            setNegativeButton("Tutup") { dialog,_ -> dialog.dismiss() }
        }.create().also { dialog ->
            if (!isFinishing) dialog.show()
        }
    }

    // Each call creates a new adapter and layout manager, replacing any that the list already had.
    // A null list is handed to the adapter unchanged.
    private fun setListKeranjang(keranjang: kotlin.collections.List<Keranjang__>?) {
        val adapter = object : Adapter<Keranjang__, DefoodPesananDetailSelesaiViewHolder>(R.layout.list_defood_pesanan_detail_selesai_, DefoodPesananDetailSelesaiViewHolder::class.java, Keranjang__::class.java, keranjang) {
            override fun bindView(holder: DefoodPesananDetailSelesaiViewHolder, model: Keranjang__, position: Int) {
                holder.onBind(this@DefoodPesananDetailSelesaiActivity, model)
            }
        }
        val manager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        list?.layoutManager = manager
        list?.adapter = adapter
    }

    // The response holds nested keranjang levels: the outer list's first entry supplies the item
    // list that is shown.
    override fun getDetailPesananSuccess(objects: Keranjang, phone: String) {
        progress_bar?.gone()
        // Only the items of the first outer keranjang entry are listed; without one the list is empty.
        val keranjang = objects
                .let { it.keranjang?.firstOrNull() }
                ?.let { it.keranjang }.orEmpty()
        setListKeranjang(keranjang)
    }
}
