/*
 * Binds one bank entry into a card whose option panel expands and collapses. On each bind, the
 * card is reset, the logo is loaded with Glide, and nine preset amounts are formatted into option
 * texts. Tapping an option marks it as the chosen one by disabling it, remembers its amount in the
 * nominal field and enables the continue button. Continue then passes the stored nominal and bank
 * to the listener. The click handlers and onBind share state only through the nominal and bank
 * fields.
 */
package co.id.evdavel.dedriver.Views.ViewHolders.Desaldo

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.NominalBank
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.NominalBankListener

import com.bumptech.glide.Glide

class NominalBankViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Amount of the option tapped last; onBind does not clear it, but continue stays disabled
     * after a bind until an option is tapped.
     */
    private var nominal: Int = 0
    /**
     * Overwritten on every bind with the entry's bank as a string, and sent together with nominal.
     */
    private var bank: String = "no_bank"

    fun onBind(
        data: NominalBank?,
        callback: NominalBankListener
    ) {
        // Runs before anything else so a holder reused from another position doesn't show that
        // row's expanded panel or chosen option.
        resetView()
        itemView.findViewById<ImageView>(R.id.img_logo)?.let { Glide.with(itemView.context).load(data?.logo).into(it) }
        // Option views map to amounts by index, opt_1 to index 0 through opt_9 to index 8; each
        // value goes through toString and toInt before it is formatted for display.
        itemView.findViewById<TextView>(R.id.opt_1)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(0).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_2)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(1).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_3)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(2).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_4)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(3).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_5)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(4).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_6)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(5).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_7)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(6).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_8)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(7).toString().toInt())
        itemView.findViewById<TextView>(R.id.opt_9)?.text = Utils.setFormatRupiahWithoutRp(data?.amounts?.get(8).toString().toInt())

        // Toggles the option panel and rotates the arrow accordingly
        itemView.findViewById<CardView>(R.id.btn_bank)?.setOnClickListener {
            // The listener is told first, with this holder's adapter position, and only then is
            // the local panel toggled.
            callback.refreshItemBut(adapterPosition)
            callback.animateChildren()
            // The panel's visibility is the toggle state. When it is visible, the panel collapses
            // and the arrow turns back to 0. When it is hidden, the panel opens and the arrow
            // turns to -180 degrees.
            if (itemView.findViewById<RelativeLayout>(R.id.layout_option)?.visibility == View.VISIBLE) {
                itemView.findViewById<RelativeLayout>(R.id.layout_option)?.gone()
                itemView.findViewById<ImageView>(R.id.arrow).animate().rotation(0f)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.layout_option)?.visible()
                itemView.findViewById<ImageView>(R.id.arrow).animate().rotation(-180f)
            }
        }

        // Kept in a field so the continue handler sends the bank from the latest bind.
        bank = data?.bank.toString()

        // Each handler updates the selection view first, then stores the amount at the same index
        // its text was built from, so the sent value matches the tapped label.
        itemView.findViewById<TextView>(R.id.opt_1)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(0).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_2)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(1).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_3)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(2).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_4)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(3).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_5)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(4).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_6)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(5).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_7)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(6).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_8)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(7).toString().toInt()
        }
        itemView.findViewById<TextView>(R.id.opt_9)?.setOnClickListener {
            onOptClick(it)
            nominal = data?.amounts?.get(8).toString().toInt()
        }
        // Sends nominal and bank as they are when continue is tapped, not as they were at bind
        // time.
        itemView.findViewById<Button>(R.id.lanjutkan)?.setOnClickListener {
            callback.onNominalSelected(nominal, bank)
        }
    }

    /**
     * Re-enables all nine options so only the newly chosen option ends up disabled.
     */
    private fun clearFocus() {
        itemView.findViewById<TextView>(R.id.opt_1)?.enable()
        itemView.findViewById<TextView>(R.id.opt_2)?.enable()
        itemView.findViewById<TextView>(R.id.opt_3)?.enable()
        itemView.findViewById<TextView>(R.id.opt_4)?.enable()
        itemView.findViewById<TextView>(R.id.opt_5)?.enable()
        itemView.findViewById<TextView>(R.id.opt_6)?.enable()
        itemView.findViewById<TextView>(R.id.opt_7)?.enable()
        itemView.findViewById<TextView>(R.id.opt_8)?.enable()
        itemView.findViewById<TextView>(R.id.opt_9)?.enable()
    }

    /**
     * A disabled option means "selected". For example, tapping opt_3 after opt_1 re-enables opt_1,
     * disables opt_3 and enables continue.
     */
    private fun onOptClick(opt: View) {
        clearFocus()
        opt.disable()
        itemView.findViewById<Button>(R.id.lanjutkan)?.enable()
    }

    /**
     * Puts the card in its starting state: panel collapsed, arrow at 0, no option selected.
     * Continue is disabled so nothing can be sent until an option is tapped.
     */
    private fun resetView() {
        itemView.findViewById<RelativeLayout>(R.id.layout_option)?.gone()
        itemView.findViewById<ImageView>(R.id.arrow).animate().rotation(0f)
        itemView.findViewById<TextView>(R.id.opt_1)?.enable()
        itemView.findViewById<TextView>(R.id.opt_2)?.enable()
        itemView.findViewById<TextView>(R.id.opt_3)?.enable()
        itemView.findViewById<TextView>(R.id.opt_4)?.enable()
        itemView.findViewById<TextView>(R.id.opt_5)?.enable()
        itemView.findViewById<TextView>(R.id.opt_6)?.enable()
        itemView.findViewById<TextView>(R.id.opt_7)?.enable()
        itemView.findViewById<TextView>(R.id.opt_8)?.enable()
        itemView.findViewById<TextView>(R.id.opt_9)?.enable()
        itemView.findViewById<Button>(R.id.lanjutkan)?.disable()
    }
}
