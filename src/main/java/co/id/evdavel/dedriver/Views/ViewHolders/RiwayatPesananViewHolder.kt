/*
 * Binds one order-history row for whichever of three order models is non-null: food, express or
 * ride, checked in that order. The branch taken fills shared text fields, which then drive the
 * labels, price, payment type and date. A row tap opens a detail screen chosen by the icon
 * resource id, which carries the serialized model.
 */
package co.id.evdavel.dedriver.Views.ViewHolders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DeExpress.Transaksi
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils

class RiwayatPesananViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)  {

    /**
     * These persist on the holder between binds. Whichever model branch runs below sets every one
     * of them before the views are filled.
     */
    internal var total:Int? = null
    internal var nama = ""
    internal var idTransaksi = ""
    internal var time = ""
    internal var alamat = ""
    internal var paymentType = "cash";

    fun onBind(context: Context, img: Int, model: co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan.List?, modelDeexpress: Transaksi?, modelDeRide: co.id.evdavel.dedriver.Entities.Model.DeRide.Transaksi?){

        itemView.findViewById<ImageView>(R.id.img)?.setImageResource(img)

        // Routing follows the img resource id, not which model is non-null. Deshop passes no data.
        // De-ride and De-rental share one detail screen with the "finish" argument.
        itemView.setOnClickListener {

            if(img == R.drawable.ic_deshop_octagon_white_on){

                DeshopWireframe.getInstance().toDetailPesananSelesaiView(context)

            }else if(img == R.drawable.ic_defood_octagon_white_on){
                val data = Utils.objectToString(model)
                DefoodWireframe.getInstance().toDetailPesananSelesaiView(context, data)

            }else if(img == R.drawable.ic_deexpress_octagon_white_on){

                val data = Utils.objectToString(modelDeexpress)
                DeexpressWireframe.getInstance().toDetailPesananSelesaiView(context, data)

            }else if(img == R.drawable.ic_de_ride_octagon_white_on || img == R.drawable.ic_de_rental_octagon){
                val data = Utils.objectToString(modelDeRide)
                DeRideWireframe.getInstance().toDetailPesananView(context, data, "finish")
            }
        }


        if(model != null){
            nama = model.namaRestoran
            alamat = model.alamatUser
            idTransaksi = "#${model.id!!}"
            paymentType = model.payment
            var ongkir = 0
            var discount = 0

            // A menu or restoran promo (case-insensitive) reduces the item subtotal, and an ongkir
            // promo reduces the delivery fee. Any other type, or no promo, leaves both at 0.
            if(model.voucher != null && model.voucher!!.promo!= null){
                if(model.voucher!!.promo!!.type!!.equals("menu", true) || model.voucher!!.promo!!.type!!.equals("restoran", true)){
                    discount = model.voucher!!.promo!!.price.discount
                }else if(model.voucher!!.promo!!.type!!.equals("ongkir", true)){
                    ongkir = model.voucher!!.promo!!.price.discount
                }
            }

            // Delivery fee and subtotal are each clamped at 0 separately, so a large delivery
            // promo cannot cut into the food price. For example, biayaAntar 8000 minus ongkir
            // 10000 gives 0, and 50000 + 2000 − 5000 gives 47000, so the total is 47000.
            var ongkirTotal = model.biayaAntar!!.minus(ongkir)
            if(ongkirTotal < 0){ongkirTotal = 0}

            var finalDiscount = model.perkiraanHarga!! + model.biayaAdmin!! - discount
            if(finalDiscount < 0){finalDiscount = 0}

            total = ongkirTotal +  finalDiscount
            time = model.updatedAt

        }else if(modelDeexpress != null){

            idTransaksi = "#"+ modelDeexpress.id
            alamat = modelDeexpress.destAddress
            nama = modelDeexpress.senderName
            paymentType = modelDeexpress.payment
            // Express and ride totals are price minus discount with no clamp. A result of zero or
            // below is caught by the FREE check further down.
            total = modelDeexpress.price.minus(modelDeexpress.discount)
            time = modelDeexpress.updatedAt

        }else if(modelDeRide != null){

            // For rides the id goes into the name field and the id field is left blank.
            nama = "#"+ modelDeRide.id
            alamat = modelDeRide.destAddress
            idTransaksi = ""
            paymentType = modelDeRide.payment
            total = modelDeRide.price.minus(modelDeRide.discount)
            time = modelDeRide.updatedAt
        }

        itemView.findViewById<TextView>(R.id.txt_nama_restoran)?.text = nama
        itemView.findViewById<TextView>(R.id.txt_alamat_tujuan)?.text = alamat
        itemView.findViewById<TextView>(R.id.txt_id_pesanan)?.text = idTransaksi

        var price = Utils.setFormatRupiah(total!!)
        // Totals of zero or below display as FREE instead of the formatted rupiah amount. total!!
        // needs one model branch to have set total on this bind or an earlier one.
        if(total.toString().toInt() <= 0 ){
            price = "FREE"
        }



        // Only desaldo, in any case, shows DE-SALDO. Every other value, including the default
        // cash, shows CASH.
        if(paymentType.equals("desaldo", true)){
            itemView.findViewById<TextView>(R.id.text_payment_type)?.text = "DE-SALDO"
        }else{
            itemView.findViewById<TextView>(R.id.text_payment_type)?.text = "CASH"
        }
        itemView.findViewById<TextView>(R.id.txt_jumlah_tagihan)?.text = price

        val date = Utils.timestampToDate(context, time)
        itemView.findViewById<TextView>(R.id.txt_datetime)?.text = date
    }

}
