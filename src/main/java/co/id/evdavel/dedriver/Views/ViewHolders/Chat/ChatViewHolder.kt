/*
 * Binds one chat message into a row that holds both an incoming and an outgoing bubble, showing
 * the one that matches the message source and hiding the other. Each side shows the date and text,
 * and its attachment image appears only for non-text messages, filled from imgPreview. Taps on
 * either attachment image are routed to clickAction, which branches on the message's chat type.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.Chat.ItemChatModel
import co.id.evdavel.dedriver.R

class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind(context: Context, model: ItemChatModel) {
        // Both containers and the attachment visibility are set on every bind because a recycled
        // row may carry state from a message of the other direction or type.
        if (model.chatSource == ItemChatModel.ChatSource.incoming){
            itemView.findViewById<CardView>(R.id.container_incoming_chat)?.visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.container_outgoing_chat)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txt_date_incoming)?.setText(model.date)
            itemView.findViewById<TextView>(R.id.txt_text_incoming)?.setText(model.text)
            if (model.chatType == ItemChatModel.ChatType.text){
                itemView.findViewById<ImageView>(R.id.img_attch_incoming)?.visibility = View.GONE
            }else{
                // Any type other than text, such as photo, document or location, shows the preview
                // bitmap.
                itemView.findViewById<ImageView>(R.id.img_attch_incoming)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_attch_incoming)?.setImageBitmap(model.imgPreview)
            }
        }else{
            itemView.findViewById<CardView>(R.id.container_incoming_chat)?.visibility = View.GONE
            itemView.findViewById<CardView>(R.id.container_outgoing_chat)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.txt_date_outgoing)?.setText(model.date)
            itemView.findViewById<TextView>(R.id.txt_text_outgoing)?.setText(model.text)
            if (model.chatType == ItemChatModel.ChatType.text){
                itemView.findViewById<ImageView>(R.id.img_attch_outgoing)?.visibility = View.GONE
            }else{
                itemView.findViewById<ImageView>(R.id.img_attch_outgoing)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_attch_outgoing)?.setImageBitmap(model.imgPreview)
            }
        }
        // Both image listeners are set whichever side is visible, and each captures this bind's
        // context and model.
        itemView.findViewById<ImageView>(R.id.img_attch_incoming)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                clickAction(context, model)
            }
        })
        itemView.findViewById<ImageView>(R.id.img_attch_outgoing)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                clickAction(context, model)
            }
        })
    }

    /**
     * Receives the model captured at bind time, so the branch follows that message's chatType.
     */
    internal fun clickAction(context: Context, model: ItemChatModel){
        when(model.chatType){
            ItemChatModel.ChatType.text -> {

            }
            ItemChatModel.ChatType.photo -> {

            }
            ItemChatModel.ChatType.document -> {

            }
            ItemChatModel.ChatType.location -> {

            }
        }
    }
}
