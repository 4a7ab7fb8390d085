/*
 * Shows a vertical RecyclerView of products taken from ProductList, under a toolbar whose up arrow
 * acts as back. onCreate sets the content view first because both setToolbar and setView look up
 * views inside it. Rows are bound by DetailPesananViewHolder through the shared generic Adapter.
 */
package co.id.evdavel.dedriver.Views.Activities.DeShop

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Entities.List.Deshop.ProductList
import co.id.evdavel.dedriver.Entities.Model.Deshop.Product
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DeShop.DetailPesananViewHolder

class DeshopDetailBelanjaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deshop_detail_belanja)

        setToolbar()
        setView()
    }

    /**
     * Sends the toolbar's up arrow to the normal back behaviour, and returns true so the framework
     * treats the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        // The generic Adapter is given the row layout, the holder class, the model class and the
        // data list, and only bindView is overridden here. Each row's holder receives this
        // activity as its context plus the Product at that position.
        val adapter = object : Adapter<Product, DetailPesananViewHolder>(R.layout.list_detail_pesanan_, DetailPesananViewHolder::class.java, Product::class.java, ProductList().someArraylist) {
            override fun bindView(holder: DetailPesananViewHolder, model: Product, position: Int) {
                holder.onBind(this@DeshopDetailBelanjaActivity, model)
            }
        }
        findViewById<RecyclerView>(R.id.list)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter

    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Hides the activity title so the toolbar shows only the up arrow and whatever the layout
        // places inside it.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
