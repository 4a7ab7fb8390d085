/*
 * Binds one withdrawal row in the DeSaldo history. It fills the same transaction layout used for
 * top-ups with the withdrawal icon, the fixed label Tarik Dana, the id with a leading #, the
 * amount in rupiah, the creation date and the status text.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Desaldo

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.TarikDanaData
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils

class TarikDanaProsesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    @SuppressLint("SetTextI18n")
    fun onBind(data: TarikDanaData)
    {

        val id_td = data.id
        val nominal = data.nominal
        val status = data.status
        val createdAt = data.createdAt
        val getDate = Utils.timestampToDate(itemView.context,createdAt)


        itemView.findViewById<ImageView>(R.id.image_jenis_transaksi).setBackgroundResource(R.drawable.ic_tarik_dana)

        itemView.findViewById<TextView>(R.id.text_view_jenis_transaksi).text = "Tarik Dana"

        // For an id of 42, the code label reads #42.
        itemView.findViewById<TextView>(R.id.text_view_kode_transaksi).text = "#$id_td"

        // The !! throws a NullPointerException when the withdrawal has no nominal, so any data
        // bound here must carry an amount.
        itemView.findViewById<TextView>(R.id.text_jumlah_harga_transaksi).text = Utils.setFormatRupiah(nominal!!)

        itemView.findViewById<TextView>(R.id.text_view_tanggal_transaksi).text = getDate

        itemView.findViewById<TextView>(R.id.text_status_complete).visibility = View.VISIBLE

        itemView.findViewById<TextView>(R.id.text_status_complete).text = status

    }
}
