/*
 * Shows a cancellation reason's text in a row. A null reason leaves the text empty, and the class
 * is open for subclassing.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.cancelreason

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.ListReason
import co.id.evdavel.dedriver.R

open class CancelReasonViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {

    fun onBind (data : ListReason?) {
         itemView.findViewById<TextView>(R.id.text)?.text = data?.text
    }
}
