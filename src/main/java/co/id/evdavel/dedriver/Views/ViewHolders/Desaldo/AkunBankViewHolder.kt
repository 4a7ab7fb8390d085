/*
 * Binds one bank account row in a single-choice list. It fills in the account holder, bank name
 * and account number, and ticks the radio button only on the row whose position matches the
 * selected position passed in. Clicks go to a listener that decides the new selection.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Desaldo

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.AkunBankModel
import co.id.evdavel.dedriver.Modules.Desaldo.OnItemBankSelectedListener
import co.id.evdavel.dedriver.R

class AkunBankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    fun onBind(context: Context, model: AkunBankModel, lastCheckedPosition: Int,listener: OnItemBankSelectedListener){

        itemView.findViewById<TextView>(R.id.text_nama_akun_bank)?.text = model.namaAkun

        itemView.findViewById<TextView>(R.id.text_nama_bank)?.text = model.namaBank

        itemView.findViewById<TextView>(R.id.text_no_rekening)?.text = model.noRekening

        // Clearing the group first drops any check state left over from the holder's previous
        // binding, because RecyclerView reuses holders.
        itemView.findViewById<RadioGroup>(R.id.radio_group_akun_bank)?.clearCheck()

        itemView.findViewById<RadioButton>(R.id.radio_button_pilih_akun)?.isChecked = adapterPosition == lastCheckedPosition


        itemView.findViewById<RadioButton>(R.id.radio_button_pilih_akun)?.setOnClickListener {

            // adapterPosition is read when the click happens rather than at bind time, so the
            // reported position follows any later moves of the row.
            listener.onSelectedItem(adapterPosition)
        }

    }
}
