/*
 * Binds one pending top-up row in the DeSaldo history. It shows the top-up id, the amount
 * formatted as rupiah, the creation date and the status text, and it shows the confirm and cancel
 * buttons only while the status reads as waiting for payment. Taps on either button pass the
 * top-up id as a string to a ConfirmationListener. A tap anywhere else on the row opens the
 * confirmation screen for that id and status through AppWireframe.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Desaldo

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DataProses
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.ConfirmationListener

class ProsesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    @SuppressLint("SetTextI18n")
    fun onBind(data: DataProses,listener: ConfirmationListener)
    {

        val id_topup = data.id
        val nominalTopup = data.nominal
        val status = data.status
        val createdAt = data.createdAt
        // Utils.timestampToDate turns createdAt into the date text shown on the row, using the row
        // view's context.
        val getDate = Utils.timestampToDate(itemView.context,createdAt)


        // The match ignores case and finds the phrase anywhere in the status, so "WAITING PAYMENT"
        // also shows the buttons. Any other status hides them, which also resets a recycled row.
        if (status.contains("Waiting payment",true)) {
            itemView.findViewById<RelativeLayout>(R.id.parent_button)?.visible()
        }
        else{
            itemView.findViewById<RelativeLayout>(R.id.parent_button)?.gone()
        }


        itemView.findViewById<ImageView>(R.id.image_jenis_transaksi).setBackgroundResource(R.drawable.ic_wallet_blue)

        itemView.findViewById<TextView>(R.id.text_view_jenis_transaksi).text = "TOPUP"

        itemView.findViewById<TextView>(R.id.text_view_kode_transaksi).text = "#$id_topup"

        itemView.findViewById<TextView>(R.id.text_jumlah_harga_transaksi).text = Utils.setFormatRupiah(nominalTopup)

        itemView.findViewById<TextView>(R.id.text_view_tanggal_transaksi).text = getDate

        itemView.findViewById<TextView>(R.id.text_status_complete).visibility = View.VISIBLE

        itemView.findViewById<TextView>(R.id.text_status_complete).text = status


        itemView.findViewById<AppCompatButton>(R.id.btn_konfirmasi)?.setOnClickListener {

            listener.onConfirmation(id_topup.toString())
        }

        itemView.findViewById<AppCompatButton>(R.id.btn_batalkan)?.setOnClickListener {

            listener.onCancel(id_topup.toString())
        }

        // Each bind replaces all three listeners, so a recycled row acts on the id and status of
        // the data it currently shows.
        itemView.setOnClickListener{

            val desaldo = AppWireframe().desaldo
            desaldo.toKonfirmasiById(itemView.context,id_topup.toString(),status)
        }

    }
}
