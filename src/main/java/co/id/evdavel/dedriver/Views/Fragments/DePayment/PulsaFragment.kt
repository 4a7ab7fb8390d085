/*
 * Shows a two-column grid of pulsa options from PulsaList, where tapping an option toggles a
 * single selection that enables the buy button and reveals a detail section. The purchase and
 * voucher flows wait three seconds on a Handler instead of making any request. klikBeli opens a
 * confirmation dialog, then shows a progress bar, then a success dialog whose button finishes the
 * activity. applyVoucher shows a success or inactive banner based only on the status field, and
 * tutupStatusVoucher then hides that banner and locks or unlocks the voucher input. mSelectedItem
 * is shared between item binding and click handling, and every public method needs the fragment's
 * view to exist because it calls requireView.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.List.PulsaList
import co.id.evdavel.dedriver.Entities.Model.DePayment.PulsaModel
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DePayment.PulsaViewHolder

class PulsaFragment : Fragment(){

    /**
     * Grid position of the chosen option, with -1 meaning none; bindView checks each row's radio
     * button by comparing its position against this value.
     */
    var mSelectedItem = -1

    /**
     * Read by applyVoucher and tutupStatusVoucher to pick the success or failure path; nothing in
     * this class assigns it after initialisation.
     */
    internal var status = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pulsa_, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Buying stays disabled until an option is selected in the grid.
        requireView().findViewById<Button>(R.id.btn_beli_pulsa)?.isEnabled = false

        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE

        // Both calls look up views through requireView, which works here because onCreateView has
        // already returned the inflated layout.
        setAdapter()
        setActionEditText()
    }

    fun setActionEditText() {
        requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Every edit first disables the apply button; onTextChanged then re-enables it
                // only when the text is non-empty, so the button's final state follows whether the
                // field is empty.
                requireView().findViewById<Button>(R.id.btn_apply)?.isEnabled = false
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.btn_apply)?.isEnabled = true
                } else {
                    requireView().findViewById<Button>(R.id.btn_apply)?.isEnabled = false
                    // Clearing the code also hides any earlier voucher result and discounted
                    // price.
                    requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    private fun setAdapter() {

        // A single Handler, bound to the looper of the thread running setAdapter, is shared by
        // every item's delayed scroll.
        val handler = Handler()

        val pulsa = PulsaList()
        val list = pulsa.getPulsa()
        val adapter = object : Adapter<PulsaModel, PulsaViewHolder>(
            R.layout.item_pulsa_,
            PulsaViewHolder::class.java,
            PulsaModel::class.java,
            list
        ) {
            override fun bindView(holder: PulsaViewHolder, model: PulsaModel, position: Int) {

                holder.itemView.findViewById<TextView>(R.id.text_pulsa)?.text = model.pulsa

                // Every bind recomputes the check from mSelectedItem, so a recycled holder never
                // keeps an old row's state.
                holder.itemView.findViewById<RadioButton>(R.id.radio_button)?.isChecked = position == mSelectedItem

                // The text colour mirrors the selection, green when checked and dark otherwise;
                // the click handler below reads this colour back to decide what the tap means.
                if (holder.itemView.findViewById<RadioButton>(R.id.radio_button)!!.isChecked) {
                    holder.itemView.findViewById<TextView>(R.id.text_pulsa)?.setTextColor(Color.parseColor("#4caf50"))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.text_pulsa)?.setTextColor(Color.parseColor("#d9000000"))
                }

                holder.itemView.findViewById<RelativeLayout>(R.id.rl_pulsa)?.setOnClickListener {

                    // notifyItemRangeChanged only rebinds on the next layout pass, so the colour
                    // read below still reflects the state before the tap. For example, tapping
                    // unselected position 3 finds the dark colour, keeps mSelectedItem at 3 and
                    // enables buying. Tapping position 3 again finds green, resets the value to -1
                    // and hides the details.
                    mSelectedItem = holder.adapterPosition
                    notifyItemRangeChanged(0, list.size)

                    if (holder.itemView.findViewById<TextView>(R.id.text_pulsa)?.currentTextColor == Color.parseColor("#4caf50")){
                        requireView().findViewById<Button>(R.id.btn_beli_pulsa)?.isEnabled = false
                        mSelectedItem = -1
                        notifyItemRangeChanged(0, list.size)

                        requireView().findViewById<LinearLayout>(R.id.ln_detail_pulsa)?.visibility = View.GONE
                    } else if (holder.itemView.findViewById<TextView>(R.id.text_pulsa)?.currentTextColor == Color.parseColor("#d9000000")){
                        requireView().findViewById<Button>(R.id.btn_beli_pulsa)?.isEnabled = true

                        requireView().findViewById<LinearLayout>(R.id.ln_detail_pulsa)?.visibility = View.VISIBLE

                        // After three seconds the view scrolls to the bottom so the newly shown
                        // detail section is in sight; view?. makes this a no-op if the view is
                        // gone by then.
                        handler.postDelayed({
                            view?.findViewById<ScrollView>(R.id.scroll)?.fullScroll(View.FOCUS_DOWN)
                        }, 3000)
                    }
                }
            }
        }

        val layoutManager = GridLayoutManager(activity, 2)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_pulsa)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerview_pulsa)?.layoutManager = layoutManager
        // Item changes do not alter the RecyclerView's own size, so it can skip relayout of
        // itself.
        requireView().findViewById<RecyclerView>(R.id.recyclerview_pulsa)?.setHasFixedSize(true)
    }

    fun klikBeli() {

        // Opens the PIN dialog; the OK button only dismisses it and starts the simulated purchase,
        // and no PIN value is read here.
        val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))

        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.item_dialog_pin, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        // Tapping outside the dialog does not close it, so the user must press OK or Batal.
        alertDialog.setCanceledOnTouchOutside(false)

        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)

        btnOk.setOnClickListener {
            alertDialog.dismiss()

            requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE

            Handler().postDelayed({
                // Skips the result if the fragment lost its view or activity during the
                // three-second wait; requireView would throw otherwise.
                if (view == null || activity == null) return@postDelayed
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE

                val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))

                val inflater = activity!!.layoutInflater
                val dialogView = inflater.inflate(R.layout.item_dialog_berhasil, null)
                dialogBuilder.setView(dialogView)

                val alertDialog = dialogBuilder.create()

                alertDialog.setCanceledOnTouchOutside(false)

                val btnOkey = dialogView.findViewById<Button>(R.id.btn_okey)

                btnOkey.setOnClickListener {
                    // Finishing the host activity ends the whole purchase flow.
                    activity!!.finish()
                }

                alertDialog.show()

            }, 3000)
        }

        btnBatal.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()

    }

    fun applyVoucher() {
        // During the three-second wait a loader takes the place of the separator line.
        requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_separator)?.visibility = View.GONE

        val kode = requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.text.toString()

        Handler().postDelayed({
            // Without this guard, requireView would throw if the view was destroyed during the
            // delay.
            if (view == null) return@postDelayed
            requireView().findViewById<ProgressBar>(R.id.pb_loading_voucher)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.view_separator)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visibility = View.VISIBLE

            // The banner text, its colour and the discounted price row all depend only on status.
            if (status) {
                requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(Color.parseColor("#4caf50"))
                requireView().findViewById<TextView>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_promo_berhasil)
                requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(Color.parseColor("#f44336"))
                requireView().findViewById<TextView>(R.id.text_status_voucher)?.text = getString(R.string.text_voucher_sudah_tidak_aktif)
                requireView().findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.visibility = View.GONE
            }
        }, 3000)
    }

    /**
     * Hides the banner, then on success disables both the code field and the apply button so a
     * used code can't be edited. On failure it re-enables the field so another code can be tried.
     */
    fun tutupStatusVoucher() {
        if (requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.rl_status_voucher)?.visibility = View.GONE
        }

        if (status) {
            requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.isEnabled = false
            requireView().findViewById<Button>(R.id.btn_apply)?.isEnabled = false
        } else {
            requireView().findViewById<EditText>(R.id.edit_text_kode_voucher)?.isEnabled = true
        }
    }
}
