/*
 * Fills one review row. A null or empty keterangan shows a dash, and the rating appears both as
 * text in parentheses and as stars on the RatingBar.
 */
package co.id.evdavel.dedriver.Views.ViewHolders

import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.Defood.New.Rating.List
import co.id.evdavel.dedriver.R

class UlasanViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)  {

    fun onBind(model: List){

        if(model.keterangan.isNullOrEmpty()){
            itemView.findViewById<TextView>(R.id.txt_ulasan)?.text = "-"
        }else{
            itemView.findViewById<TextView>(R.id.txt_ulasan)?.text = model.keterangan
        }

        itemView.findViewById<TextView>(R.id.txt_jumlah_rating)?.text = "( ${model.rating} )"
        // rating!! requires a non-null rating, which is converted to Float for the bar.
        itemView.findViewById<RatingBar>(R.id.rating_bar)?.rating = model.rating!!.toFloat()
    }

}
