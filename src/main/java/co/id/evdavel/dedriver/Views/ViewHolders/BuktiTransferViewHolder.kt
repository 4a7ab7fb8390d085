/*
 * Binds one slot of a transfer-proof photo list. A non-null bitmap shows the image, reveals the
 * delete button and disables the add card. A null bitmap clears the image and reverses both.
 * Clicks are forwarded to the OnChangeUploadFotoListener.
 */
package co.id.evdavel.dedriver.Views.ViewHolders

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Modules.OnChangeUploadFotoListener
import co.id.evdavel.dedriver.R

class BuktiTransferViewHolder  (itemView: View) : RecyclerView.ViewHolder(itemView)  {

    fun onBind(context: Context, bitmap: Bitmap?, listener: OnChangeUploadFotoListener){

        if(bitmap != null){
            itemView.findViewById<ImageButton>(R.id.btn_hapus)?.visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.btn_add)?.isEnabled = false
            itemView.findViewById<ImageView>(R.id.img)?.setImageBitmap(bitmap)
        }else{
            itemView.findViewById<ImageButton>(R.id.btn_hapus)?.visibility = View.GONE
            itemView.findViewById<CardView>(R.id.btn_add)?.isEnabled = true
            itemView.findViewById<ImageView>(R.id.img)?.setImageDrawable(null)
        }


        // Listeners are reassigned on every bind. adapterPosition is read when the click happens,
        // so delete reports the row's position at that moment rather than at bind time.
        itemView.findViewById<ImageButton>(R.id.btn_hapus)?.setOnClickListener {
            listener.onDeletFoto(adapterPosition)
        }

        itemView.findViewById<CardView>(R.id.btn_add)?.setOnClickListener {
            listener.onAddFoto()
        }
    }

}
