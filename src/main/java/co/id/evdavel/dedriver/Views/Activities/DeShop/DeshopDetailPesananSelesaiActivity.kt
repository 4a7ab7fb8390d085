/*
 * Shows a finished-order product list, a toolbar with an up arrow, and a btn_selesai button whose
 * clicks go to this activity's onClick. All setup runs inline in onCreate after setContentView.
 * The list uses the same Adapter and DetailPesananViewHolder as the other DeShop detail screens.
 * Unlike those screens, this toolbar keeps its title visible.
 */
package co.id.evdavel.dedriver.Views.Activities.DeShop

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Entities.List.Deshop.ProductList
import co.id.evdavel.dedriver.Entities.Model.Deshop.Product
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DeShop.DetailPesananViewHolder

class DeshopDetailPesananSelesaiActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deshop_detail_pesanan)
        setToolbar()

        // Turning off nested scrolling lets an enclosing scrolling parent take the gestures, so
        // the list scrolls along with the rest of the page instead of on its own.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.list), false)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        // The adapter is built from a new ProductList instance, and each row's holder receives
        // this activity as its context.
        val adapter = object : Adapter<Product, DetailPesananViewHolder>(R.layout.list_detail_pesanan_, DetailPesananViewHolder::class.java, Product::class.java, ProductList().someArraylist) {
            override fun bindView(holder: DetailPesananViewHolder, model: Product, position: Int) {
                holder.onBind(this@DeshopDetailPesananSelesaiActivity, model)
            }
        }
        findViewById<RecyclerView>(R.id.list)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter
        // The safe call means nothing is registered if the layout has no btn_selesai view.
        findViewById<TextView>(R.id.btn_selesai)?.setOnClickListener(this)

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onClick(v: View) {
    }
}
