/*
 * Binds one DePayment transaction history row. The status string picks a label and a color for
 * status_pesanan, and the transaction type picks a caption for nama_fitur. Both mappings also
 * toggle the kode_token view, and because the type mapping runs second, its choice overrides the
 * status one whenever the type is recognised. Matching is exact and case-sensitive, and
 * unrecognised values yield an empty label or caption.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.DePayment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DePayment.HistoryModel
import co.id.evdavel.dedriver.R

class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(context: Context, model: HistoryModel) {
        // Only "done" shows kode_token here. An unmatched status returns an empty label and leaves
        // the text color and kode_token visibility as an earlier bind on this recycled holder set
        // them.
        val statusTransaksi = when (model.statusTransaksi) {
            "pending" -> {
                itemView.findViewById<TextView>(R.id.status_pesanan)?.setTextColor(Color.parseColor("#ffc30f"))
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                context.getString(R.string.text_pending)
            }
            "proses" -> {
                itemView.findViewById<TextView>(R.id.status_pesanan)?.setTextColor(Color.parseColor("#009cdf"))
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                context.getString(R.string.text_proceed)
            }
            "cancel" -> {
                itemView.findViewById<TextView>(R.id.status_pesanan)?.setTextColor(Color.parseColor("#f44336"))
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                context.getString(R.string.text_canceled)
            }
            "done" -> {
                itemView.findViewById<TextView>(R.id.status_pesanan)?.setTextColor(Color.parseColor("#4caf50"))
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.VISIBLE
                context.getString(R.string.text_done)
            }
            else -> ""
        }

        // Only "listrik" makes kode_token visible. So status "pending" with type "listrik" ends
        // VISIBLE, while "done" with "bpjs" ends GONE, and an unmatched type keeps whatever the
        // status mapping chose.
        val namaTransaksi = when (model.namaTransaksi) {
            "pulsa paket data" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "Telkomsel Paket Data"
            }
            "listrik" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.VISIBLE
                "No. Meter/IDPEL"
            }
            "bpjs" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "No. Peserta BPJS"
            }
            "telepon" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "No. Telepon"
            }
            "internet" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "No. Pelanggan"
            }
            "tv kabel" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "No. Pelanggan"
            }
            "indihome" -> {
                itemView.findViewById<TextView>(R.id.kode_token)?.visibility = View.GONE
                "No. Indihome"
            }
            else -> ""
        }

        itemView.findViewById<TextView>(R.id.nama_fitur)?.text = namaTransaksi
        itemView.findViewById<TextView>(R.id.status_pesanan)?.text = statusTransaksi
        // Unlike the other lookups this one uses !!, so binding throws if the layout has no
        // nominal view.
        itemView.findViewById<TextView>(R.id.nominal)!!.text = model.nominalTransaksi
        itemView.findViewById<TextView>(R.id.tgl_pesan)?.text = model.tanggalTransaksi
        itemView.findViewById<TextView>(R.id.id_pesan)?.text = model.idTransaksi
        // The token text is set even when kode_token ends up hidden.
        itemView.findViewById<TextView>(R.id.kode_token)?.text = model.kodeToken
    }
}
