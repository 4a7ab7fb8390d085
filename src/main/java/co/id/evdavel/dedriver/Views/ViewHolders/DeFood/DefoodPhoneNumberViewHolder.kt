/*
 * Shows a phone number string in the row's txt_phone view and attaches a click listener to the
 * btn_call card.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.DeFood

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.R

class DefoodPhoneNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind(context: Context, model: String) {
        itemView.findViewById<TextView>(R.id.txt_phone)?.text = model
        itemView.findViewById<CardView>(R.id.btn_call)?.setOnClickListener {

        }
    }
}
