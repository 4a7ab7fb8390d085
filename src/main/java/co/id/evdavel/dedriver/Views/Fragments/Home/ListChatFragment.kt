/*
 * Shows a chat list screen: it inflates the fragment layout, fills a RecyclerView from a
 * ListChat's arrayList through an anonymous Adapter, installs the layout's toolbar as the
 * activity's action bar, and links the inflated search menu item to the layout's
 * MaterialSearchView. onCreateView must assign content before setView and setToolbar run, and
 * onCreateOptionsMenu also reads content, so the menu can only be built after the view exists.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.List.Chat.ListChat
import co.id.evdavel.dedriver.Entities.Model.Chat.ChatModel
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.SearchView.MaterialSearchView
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.Home.ListChatViewHolder

class ListChatFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var content: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        content = inflater.inflate(R.layout.fragment_list_chat_, container, false)

        setView()
        // Requires a host that is an AppCompatActivity; the cast in setToolbar throws
        // ClassCastException otherwise.
        setToolbar()

        return content
    }

    /**
     * The toolbar comes from this fragment's layout, so the host's action bar is replaced each
     * time the view is created; the title is hidden, and supportActionBar is assumed non-null
     * right after being set.
     */
    internal fun setToolbar(){
        (activity as AppCompatActivity).setSupportActionBar(content.findViewById<Toolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    private fun setView()
    {
        val list = ListChat()

        val adapter = object : Adapter<ChatModel, ListChatViewHolder>(R.layout.list_chat_,
            ListChatViewHolder::class.java, ChatModel::class.java,list.arrayList)
        {
            override fun bindView(holder: ListChatViewHolder, model: ChatModel, position: Int) {
                // A detached fragment has no activity, so binding is skipped and the row keeps
                // whatever the layout shows.
                if (activity != null){
                    holder.onBind(activity as Context, model)
                }

            }
        }

        val layoutManager = LinearLayoutManager(activity)
        content.findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager
        content.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_list_chat, menu)

        val item = menu.findItem(R.id.action_search)
        // The search view lives in the fragment layout, not in the menu, so it is looked up
        // through content.
        val menuSearch = content.findViewById<MaterialSearchView>(R.id.search_view)
        menuSearch.setMenuItem(item)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The option item is consumed without doing anything; every other id falls through to the
        // default handling.
        return if (item.itemId == R.id.action_option){
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }
}
