/*
 * Shows the details of one ride order, filled from a JSON string passed in the launching intent.
 * The "from" extra picks the model the JSON is parsed into. "finish" parses a Transaksi and shows
 * the order's date and status, while "proses" parses a DataDetailOrder and shows the customer's
 * name and photo instead. Both branches fill the same address, distance, note, price and payment
 * views in the same way. onCreate sets the content view before initToolbar and initView because
 * both read views from that layout.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.Entities.Model.DeExpress.Transaksi
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.deride_detail_pesanan_selesai.*
import kotlinx.android.synthetic.main.deride_detail_pesanan_selesai.view.*

class DeRideDetailPesananSelesaiActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deride_detail_pesanan_selesai)
        initToolbar()
        initView()
    }

    private fun initToolbar(){
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar's up arrow calls onBackPressed, so it acts the same as the system back
        // button.
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initView(){

        // Both extras may be null. If "from" is null or matches neither value, no branch runs and
        // the layout keeps its default contents.
        val json = intent?.getStringExtra("JSON")
        val from = intent?.getStringExtra("from")

        if (from.equals("finish", ignoreCase = true)) {

            val dataOrder = Utils.stringToObject(json, Transaksi::class.java)

            view_name?.gone()
            parent_date_status?.visible()

            // A vehicle other than "car" or "motor" leaves the logo and the fee icon as the layout
            // defines them.
            if (dataOrder.vehicle == "car") {
                img_logo?.setImageResource(R.drawable.ic_de_rental_gray)
                // The detail view holds the price and payment rows, which are looked up inside it.
                detail?.text_biaya_antar?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_directions_car_gray, 0, 0, 0)
            } else if (dataOrder.vehicle == "motor") {
                img_logo?.setImageResource(R.drawable.ic_de_ride_octagon_background_off)
                detail?.text_biaya_antar?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shipping, 0, 0, 0)
            }

            txt_title?.text = "#" + dataOrder.id
            alamat_pickup?.text = dataOrder.pickAddress
            alamat_destination?.text = dataOrder.destAddress
            jarak?.text = "Jarak tempuh"+" : "+ dataOrder.distance + " Km"
            catatan?.text = dataOrder.note

            // The check ignores case. Any status other than "complete" is shown as DIBATALKAN in
            // red.
            if (dataOrder.status.equals("complete", ignoreCase = true)) {
                txt_status?.text = "SELESAI"
            } else {
                txt_status?.setTextColor(Color.RED)
                txt_status?.text = "DIBATALKAN"
            }

            val transactionDate = Utils.timestampToDate(this, dataOrder.updatedAt)
            txt_datetime?.text = transactionDate

            val harga = dataOrder.price
            val discount = dataOrder.discount
            // The total is the price minus the discount. For example, a price of 15000 with a 5000
            // discount gives 10000, while a 20000 discount gives -5000.
            val totalHarga = harga - discount

            val formatHarga = Utils.setFormatRupiah(harga)
            val formatDiscount= Utils.setFormatRupiah(discount)
            val formatTotalHarga = Utils.setFormatRupiah(totalHarga)

            var total = "FREE"
            // A total of zero or below, such as -5000, is shown as "FREE" instead of a rupiah
            // amount.
            if (totalHarga > 0) {
                total = formatTotalHarga
            }

            // The voucher/promo row appears only when there is a nonzero discount.
            if (discount != 0) {
                detail?.rl_harga_voucher_promo?.visibility = View.VISIBLE
            } else {
                detail?.rl_harga_voucher_promo?.visibility = View.GONE
            }


            val paymentType = dataOrder.payment

            // The "desaldo" payment shows only its icon with empty text. Every other payment value
            // is shown as cash, with the tunai text and a wallet icon.
            if (paymentType == "desaldo") {
                detail?.payment_type?.text = ""
                detail?.payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_de_saldo, 0, 0, 0)
            } else {
                detail?.payment_type?.text = getString(R.string.text_tunai)
                detail?.payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_wallet, 0, 0, 0)
            }

            detail?.text_harga?.text = formatHarga
            detail?.text_harga_promo?.text = "- $formatDiscount"
            detail?.text_total_harga?.text = total
            // The same total string fills both total views.
            detail?.text_total?.text = total

        } else if (from.equals("proses", ignoreCase = true)) {

            // This is the reverse of the finish branch: the customer name row is shown, and the
            // date/status row is hidden.
            view_name?.visible()
            parent_date_status?.gone()

            val dataOrder = Utils.stringToObject(json, DataDetailOrder::class.java)
            // Glide shows the account-circle icon while the user's image loads and also if loading
            // fails.
            Glide.with(baseContext)?.load(dataOrder.user.src.image)?.placeholder(R.drawable.ic_account_circle)
                ?.error(R.drawable.ic_account_circle)
                ?.into(image_user)
            if (dataOrder.transaksi.vehicle == "car") {
                // This branch uses the blue / "on" logos, where the finish branch uses the gray /
                // "off" ones.
                img_logo?.setImageResource(R.drawable.ic_de_rental_blue)
                detail?.text_biaya_antar?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_directions_car_gray, 0, 0, 0)
            } else if (dataOrder.transaksi.vehicle == "motor") {
                img_logo?.setImageResource(R.drawable.ic_de_ride_octagon_background_on)
                detail?.text_biaya_antar?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shipping, 0, 0, 0)
            }

            nama_user?.text = dataOrder?.user?.name
            txt_title?.text = "#" + dataOrder?.transaksi?.id
            alamat_pickup?.text = dataOrder?.transaksi?.pickAddress
            alamat_destination?.text = dataOrder?.transaksi?.destAddress
            jarak?.text = "Jarak tempuh"+" : "+dataOrder?.transaksi?.distance + " Km"
            catatan?.text = dataOrder?.transaksi?.note

            // The price, discount and "FREE" logic matches the finish branch. This branch sets no
            // status or date.
            val harga = dataOrder.transaksi.price
            val discount = dataOrder.transaksi.discount
            val totalHarga = harga - discount

            val formatHarga = Utils.setFormatRupiah(harga)
            val formatDiscount= Utils.setFormatRupiah(discount)
            val formatTotalHarga = Utils.setFormatRupiah(totalHarga)

            var total = "FREE"
            if (totalHarga > 0) {
                total = formatTotalHarga
            }

            if (discount != 0) {
                detail?.rl_harga_voucher_promo?.visibility = View.VISIBLE
            } else {
                detail?.rl_harga_voucher_promo?.visibility = View.GONE
            }


            val paymentType = dataOrder?.transaksi?.payment

            // The payment icon and text rules match the finish branch, with "desaldo" as the only
            // non-cash value.
            if (paymentType == "desaldo") {
                detail.payment_type?.text = ""
                detail.payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_de_saldo, 0, 0, 0)
            } else {
                detail.payment_type?.text = getString(R.string.text_tunai)
                detail.payment_type?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_wallet, 0, 0, 0)
            }

            detail.text_harga?.text = formatHarga

            detail.text_harga_promo?.text = "- $formatDiscount"
            detail.text_total_harga?.text = total
            detail.text_total?.text = total
        }
    }
}
