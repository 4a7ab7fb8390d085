package co.id.evdavel.dedriver.Views.ViewHolders

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Modules.Inbox.Wireframe.InboxWireframe
import co.id.evdavel.dedriver.R

class InboxViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)  {

    fun onBind(context: Context, isRead: Boolean){

        // Each branch sets all three views so a recycled row never keeps the previous read state.
        // INVISIBLE hides the dot but keeps its layout space.
        if(isRead){
            itemView.findViewById<TextView>(R.id.txt_nama)?.isEnabled = false
            itemView.findViewById<CardView>(R.id.view_oval)?.visibility = View.INVISIBLE
            itemView.findViewById<CardView>(R.id.view_background_img)?.isEnabled = false
        }else{
            itemView.findViewById<TextView>(R.id.txt_nama)?.isEnabled = true
            itemView.findViewById<CardView>(R.id.view_oval)?.visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.view_background_img)?.isEnabled = true
        }

        // Every row opens the same detail screen, and no item data is passed.
        itemView.setOnClickListener {
            InboxWireframe.getInstance().toDetailInboxView(context)
        }
    }

}
