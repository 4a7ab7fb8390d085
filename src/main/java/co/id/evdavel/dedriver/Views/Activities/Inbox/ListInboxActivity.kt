/*
 * Shows an inbox screen. onCreate sets up the toolbar and then fills a RecyclerView with a fixed
 * list of Boolean flags. A generic Adapter subclass hands each flag to InboxViewHolder. The up
 * arrow goes back through onBackPressed, and the inbox menu's option item is consumed without
 * doing anything.
 */
package co.id.evdavel.dedriver.Views.Activities.Inbox

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.InboxViewHolder

class ListInboxActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_inbox)

        setToolbar()
        setView()
    }

    internal fun setView() {
        // The list holds thirteen hard-coded entries, two false and then eleven true. Each entry
        // becomes one row, shown in the order it was added.
        val data:ArrayList<Boolean> = ArrayList()
        data.add(false)
        data.add(false)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)
        data.add(true)

        val mAdapter = object: Adapter<Boolean,InboxViewHolder>(R.layout.list_inbox_, InboxViewHolder::class.java, Boolean::class.java,data) {
            override fun bindView(holder: InboxViewHolder, model: Boolean?, position: Int) {
                // The Adapter signature makes model nullable, so the !! throws if a null entry
                // ever reaches the binder.
                holder.onBind(applicationContext, model!!)
            }

        }

        val lln = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R.id.list)
        // The safe calls mean that if the layout has no view with R.id.list, no layout manager or
        // adapter is attached and nothing fails.
        list?.layoutManager = lln
        list?.adapter = mAdapter
    }

    internal fun setToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_inbox,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_option ->{
                // Returning true marks the option item as handled with no action. Every other item
                // is passed to the superclass.
                return true
            }else -> return super.onOptionsItemSelected(item)
        }
    }
}
