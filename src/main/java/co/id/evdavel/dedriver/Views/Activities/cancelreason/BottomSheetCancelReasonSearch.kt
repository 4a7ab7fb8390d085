/*
 * Shows a bottom sheet where a driver picks a cancellation reason from a list, or types a custom
 * one, and then either sends the cancel request directly or hands the reason back to the host
 * activity. newInstance packs the arguments, onAttach unpacks them and binds the activity as
 * CancelActionReasonListener, and setupDialog builds the views and ties a hidden sheet to
 * dismiss(). A row tap goes through onGetData, which wires the send buttons, and sendRequestCancel
 * then routes "deexpress" through the presenter, whose result returns via the IOrderCancalView
 * callbacks. For the other three types it stores the reason and hides the sheet, and onDismiss
 * reports type and stored reason to the activity.
 */
package co.id.evdavel.dedriver.Views.Activities.cancelreason

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.ListReason
import co.id.evdavel.dedriver.Modules.DeExpress.Cancel.CancelOrderIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.Cancel.CancelOrderPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancalView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.ViewHolders.cancelreason.CancelReasonViewHolder

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Row taps come back here through ReasonListener, and the cancel presenter reports its results
 * here through IOrderCancalView.
 */
class BottomSheetCancelReasonSearch: BottomSheetDialogFragment(), ReasonListener,
    IOrderCancalView {

    companion object {
        const val EXTRA_TYPE: String = "extra_type"
        const val EXTRA_DATA: String = "extra_data"
        const val EXTRA_ID: String = "extra_id"
        const val EXTRA_LATITUDE: String = "extra_latitude"
        const val EXTRA_LONGITUDE: String = "extra_longitude"

        /**
         * onAttach reads type, id and data with !!, so a fragment built without these arguments
         * throws when attached.
         */
        fun newInstance(
            type: String,
            id: String,
            data: ArrayList<ListReason>,
            latitude: String,
            longitude: String
        ): BottomSheetCancelReasonSearch {
            val fragment = BottomSheetCancelReasonSearch()

            val bundle = Bundle()
            bundle.putString(EXTRA_TYPE, type)
            bundle.putString(EXTRA_ID, id)
            bundle.putParcelableArrayList(EXTRA_DATA, data)
            bundle.putString(EXTRA_LATITUDE, latitude)
            bundle.putString(EXTRA_LONGITUDE, longitude)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The host activity must implement this, because onAttach casts the activity to it.
     * onRequestCancel runs on every dismiss, and the success and failure calls come only from the
     * deexpress presenter path.
     */
    interface CancelActionReasonListener{
        fun onCancelDialog()
        fun onRequestCancel(feature: String, reason: String)
        fun onCancelSuccess(message:String)
        fun onCancelFailure(message:String)
    }

    private var type: String =""
    private var idTrasaksi: String =""
    /**
     * Holds a copy of the passed reasons with "Lainnya" appended by onAttach, so the custom entry
     * is always the last row.
     */
    private var dataList: ArrayList<ListReason> = ArrayList()

    lateinit var listenerCancel: CancelActionReasonListener

    lateinit var root: RelativeLayout
    lateinit var listReason: RecyclerView
    lateinit var parentReason: RelativeLayout
    lateinit var parentBtnInput: LinearLayout
    lateinit var btnSend: Button
    lateinit var btnKembali: Button
    lateinit var btnKirimInput: Button
    lateinit var masukkanAlasan: EditText

    /**
     * Adapter position of the checked row. A value of -1 means no row is checked, and it is also
     * set after tapping "Lainnya" so no radio button stays on.
     */
    private var mSelectedItem: Int = -1

    /**
     * Assigned in setupDialog. sendRequestCancel casts it to BottomSheetBehavior to hide the
     * sheet, so setupDialog must have run before any send.
     */
    private var behavior: CoordinatorLayout.Behavior<*>? = null

    private val listener: ReasonListener = this

    /**
     * Built once on first use with the DeExpress API client. It is null if the fragment has no
     * activity at that moment, and then the cancel call is skipped.
     */
    private val presenterCancelDeExpress by lazy {
        activity?.let {
            val service = AppApiClient.DeExpressClient()
            val iteractor = CancelOrderIteractor(service)
            CancelOrderPresenter(iteractor, this, it)
        }
    }
    private val loading by lazy {
        activity?.let {
            DialogLoading(it)
        }
    }

    var latitude: String = ""
    var longitude: String = ""
    /**
     * Stays empty unless a non-deexpress send stores a reason, so a dismiss without sending
     * reports an empty reason to the activity.
     */
    private var reason: String =  ""
    /**
     * Kept so onGetData can remove the previous watcher first; otherwise every tap on "Lainnya"
     * would stack another watcher on the same EditText.
     */
    private var reasonWatcher: TextWatcher? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.type = arguments?.getString(EXTRA_TYPE)!!
        this.dataList = ArrayList<ListReason>(arguments?.getParcelableArrayList<ListReason>(EXTRA_DATA)!!)
        this.idTrasaksi = arguments?.getString(EXTRA_ID)!!
        // Calling toString on a null String? yields the text "null" rather than throwing, unlike
        // the !! reads above.
        this.latitude = arguments?.getString(EXTRA_LATITUDE).toString()
        this.longitude = arguments?.getString(EXTRA_LONGITUDE).toString()
        // "Lainnya" lets the driver type a custom reason
        this.dataList.add(ListReason("Lainnya"))
        // A host activity that does not implement the listener fails here with a message naming
        // the activity.
        try {
            this.listenerCancel = activity as CancelActionReasonListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement CancelActionReasonListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Debug.log("listenerCancel","onCancel()")
        listenerCancel.onCancelDialog()
    }

    /**
     * Fires on every dismissal, including after a deexpress cancel or a plain close, and always
     * passes the current type and stored reason.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Debug.log("listenerCancel","onDismiss()")
        listenerCancel.onRequestCancel(type,reason)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_layout_cancel_reason_search, null)
        dialog.setContentView(contentView)

        root = contentView.findViewById(R.id.root)
        listReason = contentView.findViewById(R.id.list_reason)
        parentReason = contentView.findViewById(R.id.parent_reason)
        parentBtnInput = contentView.findViewById(R.id.parent_btn_input)
        btnSend = contentView.findViewById(R.id.btn_kirim)
        btnKembali = contentView.findViewById(R.id.btn_kembali)
        btnKirimInput = contentView.findViewById(R.id.btn_kirim_input)
        masukkanAlasan = contentView.findViewById(R.id.edt_reason)

        setListReason()

        // The inflated view's parent is the sheet container created by BottomSheetDialog, and its
        // layout params carry the BottomSheetBehavior.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as BottomSheetBehavior<*>
        // STATE_HIDDEN is reached by swiping down or by sendRequestCancel, and it turns into
        // dismiss(), which in turn triggers onDismiss.
        if (behavior is BottomSheetBehavior<*>){
            (behavior as BottomSheetBehavior<*>).setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when(newState){
                        BottomSheetBehavior.STATE_DRAGGING ->{}
                        BottomSheetBehavior.STATE_SETTLING ->{}
                        BottomSheetBehavior.STATE_EXPANDED ->{}
                        BottomSheetBehavior.STATE_COLLAPSED ->{}
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            })
        }
    }

    /**
     * The presenter may answer off the main thread, so the loading dialog and listener are touched
     * on the UI thread. If the fragment has lost its activity, the result is dropped.
     */
    override fun requestCancelOrderSuccessDeExpress() {
        activity?.let {
            it.runOnUiThread {
                loading?.dismissDialog()
                listenerCancel.onCancelSuccess("Pesanan ID-$idTrasaksi berhasil dibatalkan.")
            }
        }
    }

    override fun requestCancelOrderFailedDeExpress(message: String) {
        activity?.let {
            it.runOnUiThread {
                loading?.dismissDialog()
                listenerCancel.onCancelFailure(message)
            }
        }
    }

    /**
     * Receives the text of the tapped row. "Lainnya" (case-insensitive) swaps the list for the
     * input field and its buttons; any other reason enables btnSend for that exact text.
     */
    override fun onGetData(reason: String) {
        var dataReason = reason
        if (reason.equals("Lainnya", true)){
            TransitionManager.beginDelayedTransition(root)
            gone(listReason)
            visible(masukkanAlasan)
            gone(btnSend)
            visible(parentBtnInput)
            disable(btnSend)
            // Text left from an earlier visit is reused. For example, if "macet" is still typed,
            // tapping "Lainnya" again makes dataReason "macet" without any new typing.
            if (masukkanAlasan.text.isNotEmpty()) dataReason = masukkanAlasan.text.toString()

            reasonWatcher?.let { masukkanAlasan.removeTextChangedListener(it) }
            // The watcher writes into dataReason, the same local that btnKirimInput's click
            // listener captures, so sending uses the latest non-empty text.
            reasonWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Clearing the field disables btnKirimInput, but dataReason keeps the last
                    // non-empty text.
                    if (s?.length!! > 0) {
                        dataReason = s.toString()
                        enable(btnKirimInput)
                    } else {
                        disable(btnKirimInput)
                    }
                }
            }
            masukkanAlasan.addTextChangedListener(reasonWatcher)

            btnKirimInput.setOnClickListener {
                sendRequestCancel(dataReason)
            }

            // Back restores the list and rebuilds the adapter. mSelectedItem is -1 after
            // "Lainnya", so no row comes back checked.
            btnKembali.setOnClickListener {
                TransitionManager.beginDelayedTransition(root)
                visible(listReason)
                gone(masukkanAlasan)
                visible(btnSend)
                gone(parentBtnInput)
                setListReason()
            }
        }else{
            // Each tap replaces the click listener, so btnSend always sends the most recently
            // tapped reason.
            enable(btnSend)
            btnSend.setOnClickListener {
                sendRequestCancel(dataReason)
            }
        }
    }

    /**
     * For deexpress the loading dialog stays up until a presenter callback closes it. For defood,
     * deride and decar, loading closes at once, the sheet hides and the reason is kept for
     * onDismiss.
     */
    private fun sendRequestCancel(reason: String) {
        loading?.showDialog()
        when(type){
            "deexpress" -> {
                presenterCancelDeExpress?.cancelOrder(idTrasaksi, reason, latitude, longitude)
            }
            "defood" -> {
                loading?.dismissDialog()
                (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
                this.reason = reason
            }
            "deride" -> {
                loading?.dismissDialog()
                (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
                this.reason = reason
            }
            "decar" -> {
                loading?.dismissDialog()
                (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HIDDEN
                this.reason = reason
            }
        }
    }

    /**
     * Creates a fresh adapter over dataList on each call, which also resets the row bindings.
     */
    private fun setListReason(){
        listReason.layoutManager = LinearLayoutManager(activity)
        listReason.setHasFixedSize(true)
        listReason.adapter = object : Adapter<ListReason, CancelReasonViewHolder>(
            R.layout.item_reason_cancel,
            CancelReasonViewHolder::class.java,
            ListReason::class.java,
            dataList
        ){
            override fun bindView(
                holder: CancelReasonViewHolder?,
                reason: ListReason?,
                position: Int
            ) {
                holder?.onBind(reason)

                val mRadioButton = holder?.itemView?.findViewById<RadioButton>(R.id.radio_button_check)
                val mText = holder?.itemView?.findViewById<TextView>(R.id.text)
                val mRoot = holder?.itemView?.findViewById<RelativeLayout>(R.id.root)

                // Only the row whose position equals mSelectedItem is checked and gets the gray
                // background, and every other row gets the white one.
                mRadioButton?.isChecked = position == mSelectedItem
                if (mRadioButton?.isChecked == true){
                    mText?.background = ContextCompat.getDrawable(holder!!.itemView.context, R.drawable.view_shape_gray_border_gray)
                }else{
                    mText?.background = holder?.itemView?.context?.let { ContextCompat.getDrawable(it, R.drawable.view_shape_white_border_gray) }
                }

                // Reports the reason before updating the selection, then rebinds every row so the
                // old check clears. For example, tapping row 2 and then row 0 sets mSelectedItem
                // to 0 and unchecks row 2.
                mRoot?.setOnClickListener {
                    val reasonName = mText?.text.toString()
                    listener.onGetData(reasonName)
                    mSelectedItem = if (reasonName == "Lainnya") -1
                    else holder!!.adapterPosition
                    val valueItemCount = dataList.size
                    notifyItemRangeChanged(0, valueItemCount)
                }
            }
        }
    }

    /**
     * onCreateDialog passes this style to the BottomSheetDialog through the theme property.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
