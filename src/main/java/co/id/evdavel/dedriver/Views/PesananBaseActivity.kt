/*
 * Each resume creates a new SessionData and saves the runtime class name of the resumed activity,
 * recording which subclass was last in front.
 */
package co.id.evdavel.dedriver.Views

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.Supports.Data.SessionData

open class PesananBaseActivity : AppCompatActivity() {
    
    var sessionData: SessionData? = null
    
    override fun onResume() {
        super.onResume()
        sessionData = SessionData(this)
        sessionData?.saveState(this.javaClass.name)
    }
}
