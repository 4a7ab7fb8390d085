/*
 * Lists payment transactions in a RecyclerView with a toolbar titled History Transaksi. The list
 * is four hard-coded HistoryModel entries. Each entry is bound to a HistoryViewHolder through an
 * anonymous subclass of the generic Adapter. Toolbar and list are set in onStart, not onCreate.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DePayment.HistoryModel
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DePayment.HistoryViewHolder

class DepaymentHistoryView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_de_payment_history_view)

    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so each return to the screen reapplies the toolbar and replaces
        // the adapter with a fresh copy of the same list.
        setToolbar()
        setDataList()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "History Transaksi"
    }

    private fun setDataList() {
        // Every entry is a literal, so the list always has exactly four rows, one for each status
        // string: done, pending, proses and cancel.
        val data = ArrayList<HistoryModel>()
        data.add(HistoryModel(
                "listrik", "5030123488", "Rp. 250.000", "done", "29 OKT 2017, 15:55", "KODE TOKEN: 2440 - 6784 - 6483 - 7473 - 3428"
        ))

        // Only the first entry carries text in its last field; the others pass an empty string.
        data.add(HistoryModel(
                "listrik", "5030123488", "Rp. 140.000", "pending", "29 OKT 2017, 15:55", ""
        ))

        data.add(HistoryModel(
                "indihome", "152758376292", "Rp. 394.000", "proses", "29 OKT 2017, 15:55", ""
        ))

        data.add(HistoryModel(
                "pulsa paket data", "+6281200001111", "Rp. 75.000", "cancel", "29 OKT 2017, 15:55", ""
        ))

        setList(data)
    }

    private fun setList(data: ArrayList<HistoryModel>) {

        // Gives the generic Adapter the row layout, the holder and model classes and the list; the
        // binding logic is only in bindView.
        val adapter =  object: Adapter<HistoryModel, HistoryViewHolder>(
                R.layout.item_history_de_payment_, HistoryViewHolder::class.java, HistoryModel::class.java, data
        ){

            override fun bindView(holder: HistoryViewHolder, model: HistoryModel, position: Int) {
                // Binds with the activity's base context, and each row draws only from its own
                // model.
                holder.onBind(baseContext, model)
            }
        }

        val manager = LinearLayoutManager(this)
        // The RecyclerView is looked up on each line; if R.id.list is missing, every call is
        // skipped and no list is shown.
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter
        findViewById<RecyclerView>(R.id.list)?.layoutManager = manager
        // Lets RecyclerView skip resizing itself when the adapter's content changes.
        findViewById<RecyclerView>(R.id.list)?.setHasFixedSize(true)
    }

}
