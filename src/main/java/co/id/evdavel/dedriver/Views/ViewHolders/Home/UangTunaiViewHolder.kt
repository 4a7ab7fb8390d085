/*
 * Binds one string option, possibly null, into a row, and a tap passes that same string back to
 * the HomeListener's onUangSelected.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Home

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Views.Fragments.Home.listener.HomeListener

class UangTunaiViewHolder (view : View) : RecyclerView.ViewHolder(view) {

    fun onBind (item : String?, listener: HomeListener) {
        itemView.findViewById<TextView>(R.id.text_item)?.text = item

        itemView.setOnClickListener {
            listener.onUangSelected(item)
        }
    }
}
