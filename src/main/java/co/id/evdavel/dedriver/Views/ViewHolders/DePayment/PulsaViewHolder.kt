/*
 * Holds one row view for a RecyclerView list, and its onBind sets nothing on that view.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.DePayment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PulsaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind() {
    }
}
