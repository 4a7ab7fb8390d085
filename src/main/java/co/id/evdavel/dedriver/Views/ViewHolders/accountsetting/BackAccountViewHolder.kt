/*
 * Shows one bank account row with the owner name, bank name and account number from an AkunBank. A
 * null item sets all three texts to null, which TextView shows as empty.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.accountsetting

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.AkunBank
import co.id.evdavel.dedriver.R

class BackAccountViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    fun onBind (data : AkunBank?) {
        itemView.findViewById<TextView>(R.id.txt_nama)?.text = data?.nama_pemilik
        itemView.findViewById<TextView>(R.id.txt_nama_bank)?.text = data?.nama_bank
        itemView.findViewById<TextView>(R.id.txt_nomor_rekening)?.text = data?.no_rekening
    }
}
