/*
 * Runs a chat screen where typed text and camera or gallery photos are added as items to a
 * RecyclerView that starts empty. onCreate sets up the toolbar, routes the send and attachment
 * buttons to this activity's onClick, and builds the adapter. Sending and image results both
 * append through the lateinit adapter, so setListChat must run first. Photos come back through
 * onActivityResult, are passed through Utils.getResizedBitmap at 100 by 100, and are appended as
 * outgoing photo items. Permission results go on to the image chooser, and Back first closes an
 * open attachment panel.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Chat.ItemChatModel
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.ImageChoser
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.ViewHolders.Chat.ChatViewHolder

import kotlinx.android.synthetic.main.activity_chat.*

import java.io.IOException
import java.util.ArrayList

class ChatActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created lazily, so the chooser is only built when a gallery or camera button or a permission
     * result first needs it.
     */
    private val imageChoser: ImageChoser by lazy {
        ImageChoser(applicationContext, this)
    }

    /**
     * Assigned in setListChat during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter<ItemChatModel, ChatViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        setToolbar()
        setView()
        setListChat()
    }//onCreate

    /*============================================================================================*/
    //Toolbar method

    override fun onSupportNavigateUp(): Boolean {
        // Delegating to onBackPressed makes the toolbar Up arrow also close an open attachment
        // panel before leaving the screen.
        onBackPressed()
        return true
    }//onSupportNavigateUp

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_inbox, menu)
        return true
    }//onCreateOptionsMenu

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // This item is consumed with no action; any other id falls through to the default
            // handling.
            R.id.action_option -> return true
            else -> super.onOptionsItemSelected(item)
        }//when
    }//onOptionsItemSelected
    /*============================================================================================*/
    /*============================================================================================*/
    //Override method

    override fun onClick(v: View) {

        // Buttons are told apart by id; if a synthetic view is null its id is null, never equals
        // v.id, and that branch is skipped.
        if (v.id == btn_send_chat?.id){
            sendChat()
        } else if (v.id == btn_add_attch?.id){
            toogleAttachContainer()
        } else if (v.id == btn_attch_location?.id){

        } else if (v.id == btn_attch_document?.id){

        } else if (v.id == btn_attch_galery?.id){
            imageChoser.Gallery()
        } else if (v.id == btn_attch_camera?.id){
            imageChoser.Camera()
        }//if

    }//onClick

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled or failed results from both the camera and the gallery are dropped before the
        // request code is checked.
        if (resultCode != Activity.RESULT_OK){
            return
        }//if

        if (requestCode == ImageChoser.RESULT_CODE_CAMERA){
            // The camera returns its picture in the "data" extra; if it is missing or not a
            // Bitmap, the method returns without adding an item.
            val bitmapimg: Bitmap = data?.extras?.get("data") as? Bitmap ?: return
            val img: Bitmap = Utils.getResizedBitmap(bitmapimg,100,100)
            val model = ItemChatModel()
            model.chatType = ItemChatModel.ChatType.photo
            model.chatSource = ItemChatModel.ChatSource.outgoing
            model.imgPreview = img
            model.date = Utils.getTimeNow()
            adapter.addData(model)
        }//if

        if (requestCode == ImageChoser.RESULT_CODE_GALLERY){
            val selectedImageUri = data!!.data
            try {
                // Reads the picked image through the content resolver; an IOException here is
                // caught below and shown as a short toast instead of adding an item.
                val bitmapimg = MediaStore.Images.Media.getBitmap(this.contentResolver, selectedImageUri)
                val img: Bitmap = Utils.getResizedBitmap(bitmapimg,100,100)
                val model = ItemChatModel()
                model.chatType = ItemChatModel.ChatType.photo
                model.chatSource = ItemChatModel.ChatSource.outgoing
                model.imgPreview = img
                model.date = Utils.getTimeNow()
                adapter.addData(model)

            }catch (e: IOException){
                e.printStackTrace()
                Toast.makeText(this, "Gagal memuat foto", Toast.LENGTH_SHORT).show()
            }
        }

    }//onActivityResult

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the chooser can act on the grant result of a permission request it started.
        imageChoser.onPermissionResult(requestCode, grantResults)
    }//onRequestPermissionsResult

    override fun onBackPressed() {

        // Comparing with true treats a null panel as hidden, so Back then leaves the screen
        // normally.
        if (container_attach?.isShown == true){
            toogleAttachContainer()
        }else{
            super.onBackPressed()
        }//if
    }//onBackPressed

    /*============================================================================================*/

    private fun toogleAttachContainer() {
        // isShown is also false when an ancestor is hidden, in which case the panel is made
        // visible.
        if (container_attach.isShown){
            container_attach?.gone()
        }else{
            container_attach?.visible()
        }//if
    }//toogleAttachContainer

    private fun sendChat() {

        // This trimmed copy only rejects blank or whitespace-only input, for example "   " gives
        // "" and nothing is sent; the stored text is built separately below.
        val text: String = edit_text_chat?.text.toString().trim { it <= ' ' }

        if (text.isNotEmpty()){
            val model = ItemChatModel()
            // only trailing whitespace is removed from the sent text
            model.text = edit_text_chat?.text.toString().replace(Regex("\\s+$"), "")
            model.date = Utils.getTimeNow()
            model.chatType = ItemChatModel.ChatType.text
            // every third message is shown as outgoing, the others as incoming
            if (adapter.itemCount %3 == 0) {
                model.chatSource = ItemChatModel.ChatSource.outgoing
            }else {
                model.chatSource = ItemChatModel.ChatSource.incoming
            }//if

            adapter.addData(model)
            // After the append the new item sits at index itemCount - 1, so the list scrolls to
            // it.
            list_chat?.smoothScrollToPosition(adapter.itemCount-1)
            edit_text_chat?.setText("")
        }//if
    }//sendChat

    private fun setView() {

        // The panel gets its enter and exit animation resources before any toggle can run.
        container_attach?.setAnimationRes(R.anim.anim_left_to_right,R.anim.anim_rigth_to_left)

        btn_send_chat?.setOnClickListener(this)
        btn_add_attch?.setOnClickListener(this)
        btn_attch_camera?.setOnClickListener(this)
        btn_attch_galery?.setOnClickListener(this)
        btn_attch_document?.setOnClickListener(this)
        // All six buttons share this activity as listener; onClick tells them apart by id.
        btn_attch_location.setOnClickListener(this)

    }//setView

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Shows the Up arrow, which onSupportNavigateUp handles, and hides the title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }//setToolbar

    private fun setListChat() {

        val modelClass: Class<ItemChatModel> = ItemChatModel::class.java
        val holder: Class<ChatViewHolder> = ChatViewHolder::class.java

        // The list starts empty; items only come from sendChat and onActivityResult.
        val list: List<ItemChatModel> = ArrayList()

        adapter = object : Adapter<ItemChatModel, ChatViewHolder>(R.layout.item_chat_, holder, modelClass, list) {
            override fun bindView(holder: ChatViewHolder, model: ItemChatModel, position: Int) {
                // Each row is bound by the view holder using the application context.
                holder.onBind(applicationContext,model)
            }//bindView
        }//new adapter

        val linearLayoutManager = LinearLayoutManager(applicationContext)

        list_chat?.layoutManager = linearLayoutManager
        list_chat?.adapter = adapter
        // Tells RecyclerView that item changes do not change the list's own size.
        list_chat?.setHasFixedSize(true)

    }//setListChat

    /*============================================================================================*/

}//end
