/*
 * Binds one entry of the DeSaldo transaction history. It takes the amount from the debit or credit
 * column, marks debits with a leading minus and hides the status label for them, picks an icon by
 * transaction type, and fills in the type, id, date and amount.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Desaldo

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DataTransaksi
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils

class TransaksiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    @SuppressLint("SetTextI18n")
    fun onBind(model: DataTransaksi)
    {
        val jenis_transaksi = model.jenisTransaksi
        val id_transaksi = model.idTransaksi
        val getDate = Utils.timestampToDate(itemView.context,model.updatedAt)
        val debit = model.debit
        val credit = model.credit

        // A zero debit is treated as an incoming entry, so the credit is shown. With debit 0 and
        // credit 50000 the shown amount is 50000, while a debit of 20000 shows 20000 whatever the
        // credit is.
        val getNominal = if (debit == 0){
            credit
        } else{
            debit
        }

        var getFormatRupiah = Utils.setFormatRupiah(getNominal)

        if (debit == 0){
            itemView.findViewById<TextView>(R.id.text_status_complete).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.text_status_complete).visibility = View.GONE
            // Only debit rows get the minus prefix, so a debit of 20000 shows "- " followed by the
            // formatted 20000.
            getFormatRupiah = "- $getFormatRupiah"
        }

        var getImage = 0
        // Matching is exact and case-sensitive. Any other type, including lowercase spellings,
        // falls back to the launcher icon.
        when(jenis_transaksi){
            "TOPUP"     -> { getImage = R.drawable.ic_wallet_blue }
            "DEEXPRESS" -> { getImage = R.drawable.new_deexpress }
            "DEFOOD"    -> { getImage = R.drawable.new_defood }
            "DERIDE"    -> { getImage = R.drawable.ic_de_ride_logo }
            "DESHOP"    -> { getImage = R.drawable.new_deshop }
            else -> {
                getImage = R.mipmap.ic_launcher
            }
        }

        itemView.findViewById<ImageView>(R.id.image_jenis_transaksi).setBackgroundResource(getImage)

        itemView.findViewById<TextView>(R.id.text_view_jenis_transaksi).text = jenis_transaksi

        itemView.findViewById<TextView>(R.id.text_view_kode_transaksi).text = "#$id_transaksi"

        itemView.findViewById<TextView>(R.id.text_jumlah_harga_transaksi).text = getFormatRupiah

        itemView.findViewById<TextView>(R.id.text_view_tanggal_transaksi).text = getDate

    }
}
