/*
 * Fills one order-item row from a Keranjang__ model with its image, name, quantity, note and
 * price. The price string is parsed to an int. When a discount is present, the shown price becomes
 * the discounted amount and a struck-through label shows the undiscounted one. Glide loads the
 * image asynchronously into the img view.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.DeFood

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang__
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DefoodPesananDetailSelesaiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind(context: Context, model: Keranjang__) {
        // harga must hold a plain integer string: parseInt throws NumberFormatException on
        // anything else, and !! throws on null.
        var harga = Integer.parseInt(model.harga!!)

        val potongan = Integer.parseInt(model.potongan.toString())

        // Original price is only shown when a discount applies
        var hasil = 0
        if (potongan > 0) {
            itemView.findViewById<TextView>(R.id.txt_harga_asal)?.visibility = View.VISIBLE
            // Example: harga 25000 and potongan 5000 give harga 20000 for txt_harga, and hasil
            // adds the 5000 back to 25000 for the struck-out original price.
            harga -= model.potongan!!
            hasil = harga + model.potongan!!
        } else {
            itemView.findViewById<TextView>(R.id.txt_harga_asal)?.visibility = View.INVISIBLE
        }

        Glide.with(context)
            .load(model.imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .override(400, 400)
            .error(R.drawable.img_empty)
            .dontAnimate()
            .into(itemView.findViewById<ImageView>(R.id.img))
        // With no discount hasil stays 0, so the hidden label still gets a formatted zero, and
        // INVISIBLE keeps the label's layout space.
        itemView.findViewById<TextView>(R.id.txt_harga_asal)?.text = Utils.setFormatRupiah(hasil)
        // OR-ing in the strike flag is idempotent, so rebinding a recycled view leaves the flags
        // the same.
        itemView.findViewById<TextView>(R.id.txt_harga_asal)?.paintFlags = itemView.findViewById<TextView>(R.id.txt_harga_asal)?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG

        itemView.findViewById<TextView>(R.id.txt_nama)?.text = model.name
        itemView.findViewById<TextView>(R.id.txt_harga)?.text = Utils.setFormatRupiah(harga)
        itemView.findViewById<TextView>(R.id.txt_jumlah)?.text = model.jumlah
        itemView.findViewById<TextView>(R.id.txt_catatan)?.text = model.catatan
    }
}
