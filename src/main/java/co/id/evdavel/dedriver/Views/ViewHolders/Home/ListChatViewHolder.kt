/*
 * Renders one chat row: onBind switches read or unread styling, fills the text fields from a
 * ChatModel, and sets a tap handler that calls toView on ChatWireframe's shared instance with the
 * given context. Every lookup uses a safe call, so a layout missing one of these ids silently
 * skips that field.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Home

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.Chat.ChatModel
import co.id.evdavel.dedriver.Modules.Chat.Wireframe.ChatWireframe
import co.id.evdavel.dedriver.R

class ListChatViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {

    fun onBind (context : Context, model : ChatModel) {
        // Both branches set the same four properties, so a recycled holder never keeps the
        // previous row's read state.
        if (model.isRead) {
            itemView.findViewById<TextView>(R.id.txt_nama)?.isEnabled = false
            // INVISIBLE, unlike GONE, keeps the badge's space, so the row layout does not shift.
            itemView.findViewById<TextView>(R.id.txt_jumlah)?.visibility = View.INVISIBLE
            itemView.findViewById<CardView>(R.id.view_oval)?.visibility = View.INVISIBLE
            itemView.findViewById<CardView>(R.id.view_background_img)?.isEnabled = false
        } else {
            itemView.findViewById<TextView>(R.id.txt_nama)?.isEnabled = true
            itemView.findViewById<TextView>(R.id.txt_jumlah)?.visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.view_oval)?.visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.view_background_img)?.isEnabled = true
        }

        // The template turns count into text, e.g. 3 becomes "3".
        itemView.findViewById<TextView>(R.id.txt_jumlah)?.text = "${model.count}"
        itemView.findViewById<TextView>(R.id.txt_keterangan)?.text = model.description
        itemView.findViewById<TextView>(R.id.txt_nama)?.text = model.name
        itemView.findViewById<TextView>(R.id.txt_waktu)?.text = model.time

        // Each bind replaces the previous listener, so the tap uses this bind's context.
        itemView.setOnClickListener {
            ChatWireframe.getInstance().toView(context)
        }

    }
}
