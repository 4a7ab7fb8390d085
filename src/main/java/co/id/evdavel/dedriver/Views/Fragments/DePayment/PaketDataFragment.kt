/*
 * Lists the data packages from PaketDataList in a RecyclerView and lets the user pick one, either
 * with a row's pick button or from a detail dialog. It also runs timed voucher and purchase flows
 * that show progress indicators. Two fields carry state between the callbacks. mSelectedItem holds
 * the checked row, and every bind of a row reads it; status decides how a voucher result is shown
 * and whether the voucher field is locked afterwards. onActivityCreated must run first, because it
 * disables the buy button and wires the list and the voucher text watcher. klikBeli, applyVoucher
 * and tutupStatusVoucher are public entry points whose delayed work returns early once the
 * fragment's view is gone.
 */
package co.id.evdavel.dedriver.Views.Fragments.DePayment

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

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.List.PaketDataList
import co.id.evdavel.dedriver.Entities.Model.DePayment.PaketDataModel
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DePayment.PaketDataViewHolder

class PaketDataFragment : Fragment() {
    /**
     * Adapter position of the chosen package, or -1 when none is chosen. A change here shows on
     * screen only after notifyItemRangeChanged makes the rows bind again.
     */
    var mSelectedItem = -1
    /**
     * When true, applyVoucher reports success and tutupStatusVoucher locks the voucher input. No
     * code here sets it to anything other than its initial true.
     */
    internal var status = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_paket_data, container, false)
    }

    /**
     * The fragment's view already exists at this point, so the view!! calls here and in the two
     * setup methods cannot throw. The buy button stays disabled until a package is selected.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(false)

        view!!.findViewById<ProgressBar>(R.id.progress_bar)?.setVisibility(View.GONE)

        setAdapter()

        setActionEditText()
    }

    /**
     * Keeps the apply button enabled only while the voucher field has text. beforeTextChanged
     * disables it on every edit, and onTextChanged then enables it again if the text is non-empty.
     * For example, typing "A" ends with the button enabled. Deleting back to an empty field leaves
     * it disabled and also hides the promo price and voucher status rows.
     */
    fun setActionEditText() {
        view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            view!!.findViewById<Button>(R.id.btn_apply)?.setEnabled(false)
        }

        override fun afterTextChanged(s: Editable) {
            // Do nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                view!!.findViewById<Button>(R.id.btn_apply)?.setEnabled(true)
            } else {
                view!!.findViewById<Button>(R.id.btn_apply)?.setEnabled(false)
                view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)
                    ?.setVisibility(View.GONE)
                view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)
                    ?.setVisibility(View.GONE)
            }
        }
    })
    }

    /**
     * Builds an anonymous Adapter over the package list; bindView fills in one row and sets its
     * click handlers each time that row is bound.
     */
    fun setAdapter() {
        val paketData = PaketDataList().getPaketData()

        val fragmentAdapter = object : Adapter<PaketDataModel, PaketDataViewHolder>(
                R.layout.item_paket_data_, PaketDataViewHolder::class.java, PaketDataModel::class.java, paketData
        ) {
            override fun bindView(holderPaketData: PaketDataViewHolder, paketDataModel: PaketDataModel, position: Int) {
                with (holderPaketData.itemView, {
                    findViewById<TextView>(R.id.text_paket)?.text = paketDataModel.paket

                    findViewById<TextView>(R.id.text_harga_paket)?.text = paketDataModel.harga

                    // The check state comes from mSelectedItem. With mSelectedItem = 2, only the
                    // row at position 2 is checked, and only that row shows the check button in
                    // place of the pick button.
                    findViewById<RadioButton>(R.id.radio_button_paket)
                        ?.isChecked = position == mSelectedItem
                    // Reads back the state set just above to choose which of the two buttons is
                    // visible. The !! throws if the row layout has no radio button.
                    if (findViewById<RadioButton>(R.id.radio_button_paket)!!.isChecked) {
                        findViewById<Button>(R.id.pilih_paket)?.visibility = View.INVISIBLE
                        findViewById<Button>(R.id.button_check)?.visibility = View.VISIBLE
                    } else {
                        findViewById<Button>(R.id.pilih_paket)?.visibility = View.VISIBLE
                        findViewById<Button>(R.id.button_check)?.visibility = View.INVISIBLE
                    }

                    // Listeners are set again on every bind because row views are recycled, so
                    // each closure captures the model bound this time.
                    findViewById<Button>(R.id.pilih_paket)?.setOnClickListener {
                        // adapterPosition is read when the click happens, so it reflects the row's
                        // current position rather than the position it had when it was bound.
                        mSelectedItem = holderPaketData.adapterPosition
                        // Rebinding every row, not just the new one, is what unchecks the row that
                        // was selected before.
                        notifyItemRangeChanged(0, paketData.size)

                        view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(true)

                        view!!.findViewById<LinearLayout>(R.id.ln_detail_paket_data)
                            ?.setVisibility(View.VISIBLE)
                    }

                    // The selection is cleared, so a later rebind shows no row as checked.
                    findViewById<Button>(R.id.button_check)?.setOnClickListener {
                        view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(false)
                        mSelectedItem = -1
                        notifyItemRangeChanged(0, paketData.size)

                        view!!.findViewById<LinearLayout>(R.id.ln_detail_paket_data)
                            ?.setVisibility(View.GONE)
                        // Swaps this row's buttons at once instead of waiting for the rebind to do
                        // it.
                        findViewById<Button>(R.id.pilih_paket)?.visibility = View.VISIBLE
                        findViewById<Button>(R.id.button_check)?.visibility = View.INVISIBLE
                    }

                    // Opening the detail dialog hides the detail panel and disables buying. Its
                    // buy button selects this row, and its cancel button closes the dialog without
                    // changing mSelectedItem.
                    findViewById<TextView>(R.id.lihat_detail)?.setOnClickListener {
                        view!!.findViewById<LinearLayout>(R.id.ln_detail_paket_data)
                            ?.setVisibility(View.INVISIBLE)

                        view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(false)

                        // The qualified context is needed because inside with(itemView) an
                        // unqualified context would resolve to the row view's context.
                        var dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(this@PaketDataFragment.context, R.style.myDialog))

                        val dialogView = View.inflate(this@PaketDataFragment.context, R.layout.item_dialog_paket_data, null)
                        dialogBuilder.setView(dialogView)

                        val alertDialog: AlertDialog = dialogBuilder.create()
                        // Touches outside the dialog do not close it, so the user has to choose
                        // buy or cancel.
                        alertDialog.setCanceledOnTouchOutside(false)

                        val namaPaket = dialogView.findViewById<TextView>(R.id.text_dialog_paket)
                        val hargaPaket = dialogView.findViewById<TextView>(R.id.text_dialog_harga_paket)
                        namaPaket.text = paketDataModel.paket
                        hargaPaket.text = paketDataModel.harga

                        val btnBeli = dialogView.findViewById<Button>(R.id.btn_beli)
                        btnBeli.setOnClickListener {
                            view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(true)

                            view!!.findViewById<LinearLayout>(R.id.ln_detail_paket_data)
                                ?.setVisibility(View.VISIBLE)

                            // Scrolls to the bottom so the detail panel that was just shown is
                            // visible.
                            view!!.findViewById<ScrollView>(R.id.scroll)?.fullScroll(ScrollView.FOCUS_DOWN);

                            mSelectedItem = holderPaketData.adapterPosition
                            notifyItemRangeChanged(0, paketData.size)
                            alertDialog.dismiss()
                        }

                        val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)
                        btnBatal.setOnClickListener {
                            view!!.findViewById<Button>(R.id.btn_beli_pulsa)?.setEnabled(false)

                            view!!.findViewById<LinearLayout>(R.id.ln_detail_paket_data)
                                ?.setVisibility(View.GONE)

                            view!!.findViewById<ScrollView>(R.id.scroll)?.fullScroll(ScrollView.FOCUS_UP);
                            alertDialog.dismiss()
                        }
                        alertDialog.show()
                    }
                })
            }
        }

        val fragmentLayoutManager = LinearLayoutManager(activity)

        view!!.findViewById<RecyclerView>(R.id.recyclerview_paket_data)?.adapter = fragmentAdapter

        view!!.findViewById<RecyclerView>(R.id.recyclerview_paket_data)?.layoutManager =
                fragmentLayoutManager

        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout.
        view!!.findViewById<RecyclerView>(R.id.recyclerview_paket_data)?.setHasFixedSize(true)
    }

    /**
     * Shows a PIN dialog. OK shows the progress bar for 5000 ms and then a success dialog whose
     * button finishes the host activity. Cancel only dismisses the dialog.
     */
    fun klikBeli() {
        var dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.myDialog))
        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.item_dialog_pin, null)
        dialogBuilder.setView(dialogView)

        val alertDialog: AlertDialog = dialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)

        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val btnBatal = dialogView.findViewById<Button>(R.id.btn_batal)

        btnOk.setOnClickListener {
            alertDialog.dismiss()

            view!!.findViewById<ProgressBar>(R.id.progress_bar)?.setVisibility(View.VISIBLE)

            // Handler() is tied to the looper of the current thread, which is the main thread when
            // this runs from a click listener.
            val handler = Handler()
            handler.postDelayed({
                // If the fragment's view was destroyed during the 5 seconds, the callback stops
                // here instead of throwing on view!!.
                if (view == null) return@postDelayed
                view!!.findViewById<ProgressBar>(R.id.progress_bar)?.setVisibility(View.GONE)

                var dialogBuilder2 = AlertDialog.Builder(
                    ContextThemeWrapper(
                        context,
                        R.style.myDialog
                    )
                )
                val inflater2 = activity!!.layoutInflater
                val dialogView2 = inflater2.inflate(R.layout.item_dialog_berhasil, null)
                dialogBuilder2.setView(dialogView2)

                val alertDialog: AlertDialog = dialogBuilder2.create()
                alertDialog.setCanceledOnTouchOutside(false)

                val btnOkey = dialogView2.findViewById<Button>(R.id.btn_okey)
                btnOkey.setOnClickListener {
                    // Finishing the activity also tears down this fragment.
                    activity!!.finish()
                }

                alertDialog.show()
            }, 5000)
        }

        btnBatal.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Swaps the separator for a loading spinner, then after 3000 ms shows the status row with a
     * result that depends on status.
     */
    fun applyVoucher() {
        view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher)?.setVisibility(View.VISIBLE)
        view!!.findViewById<View>(R.id.view_separator)?.setVisibility(View.GONE)

        val kodeVoucher = view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)?.text.toString()

        val handler = Handler()
        handler.postDelayed({
            if (view == null) return@postDelayed
            view!!.findViewById<ProgressBar>(R.id.pb_loading_voucher)?.setVisibility(View.GONE)

            view!!.findViewById<View>(R.id.view_separator)?.setVisibility(View.VISIBLE)

            view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setVisibility(View.VISIBLE)

            // When true, the status row turns green with the success text and the promo price row
            // appears. When false, it turns red with the inactive text and the promo price stays
            // hidden.
            if (status) {
                view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(
                    Color.parseColor("#4caf50")
                )
                view!!.findViewById<TextView>(R.id.text_status_voucher)?.text =
                        getString(R.string.text_voucher_promo_berhasil)
                view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.setVisibility(View.VISIBLE)
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setBackgroundColor(
                    Color.parseColor("#f44336")
                )
                view!!.findViewById<TextView>(R.id.text_status_voucher)?.text =
                        getString(R.string.text_voucher_sudah_tidak_aktif)
                view!!.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.setVisibility(View.GONE)
            }
        }, 3000)
    }

    /**
     * Hides the status row if it is showing. After a success (status true), it locks both the
     * voucher field and the apply button so the code cannot be edited or applied again; otherwise
     * it re-enables the field.
     */
    fun tutupStatusVoucher() {
        if (view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)?.getVisibility() == View.VISIBLE) {
            view!!.findViewById<RelativeLayout>(R.id.rl_status_voucher)?.setVisibility(View.GONE)
        }

        if (status) {
            view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)?.setEnabled(false)
            view!!.findViewById<Button>(R.id.btn_apply)?.setEnabled(false)
        } else {
            view!!.findViewById<EditText>(R.id.edit_text_kode_voucher)?.setEnabled(true)
        }
    }
}
