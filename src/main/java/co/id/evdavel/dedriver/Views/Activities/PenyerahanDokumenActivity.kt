/*
 * Lists four document buttons and opens the upload screen for whichever one is tapped. The
 * activity is the single click listener for all four. onClick matches the tapped view's id against
 * each button and passes the matching document code, "KTP", "STNK", "SKCK" or "SIM", to
 * PenyerahanDokumenWireframe. The toolbar's up arrow acts as back.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Modules.PenyerahanDokumen.Wireframe.PenyerahanDokumenWireframe
import co.id.evdavel.dedriver.R

import kotlinx.android.synthetic.main.activity_penyerahan_dokumen.*

class PenyerahanDokumenActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_penyerahan_dokumen)

        setToolbar()

        // All four buttons share this activity as their listener, so onClick has to tell them
        // apart by view id.
        btn_ktp?.setOnClickListener(this)
        btn_sim?.setOnClickListener(this)
        btn_skck?.setOnClickListener(this)
        btn_STNK?.setOnClickListener(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onClick(v: View) {
        // A button missing from the layout gives a null branch value, which never equals the Int
        // id, and a tap that matches no branch does nothing.
        when(v.id){
            btn_ktp?.id -> PenyerahanDokumenWireframe.getInstance().toUploadDocumentView(this, "KTP")
            btn_STNK?.id -> PenyerahanDokumenWireframe.getInstance().toUploadDocumentView(this, "STNK")
            btn_skck?.id -> PenyerahanDokumenWireframe.getInstance().toUploadDocumentView(this, "SKCK")
            btn_sim?.id -> PenyerahanDokumenWireframe.getInstance().toUploadDocumentView(this, "SIM")
        }
    }

    private fun setToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

    }
}
