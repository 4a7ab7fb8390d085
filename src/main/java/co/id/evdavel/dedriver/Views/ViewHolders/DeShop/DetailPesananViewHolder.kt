/*
 * Binds one product row of a DeShop order detail list. It puts the product name into its label and
 * loads the product image through Glide into the row's image view, showing the empty-image
 * drawable while the image loads and when loading fails.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.DeShop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.Deshop.Product
import co.id.evdavel.dedriver.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DetailPesananViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    @SuppressLint("SetTextI18n")
    fun onBind(context: Context,model: Product){
        // The ?. skips the assignment when the layout has no view with this id.
        itemView.findViewById<TextView>(R.id.txt_nama_produk)?.text = model.name

        // Glide decodes the image at 130 by 130 pixels and caches both the source and the decoded
        // image on disk, so rebinding recycled rows can reuse them.
        Glide.with(context)
            .load(model.imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(130, 130)
            .dontTransform()
            .fitCenter()
            .placeholder(R.drawable.img_empty)
            .error(R.drawable.img_empty)
            .dontAnimate()
            .into(itemView.findViewById<ImageView>(R.id.image))

    }
}
