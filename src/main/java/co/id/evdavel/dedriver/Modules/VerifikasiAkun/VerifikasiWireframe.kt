/*
 * Opens VerifikasiActivity with the phone number under "nomer" and the origin under "tipe";
 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
 */
package co.id.evdavel.dedriver.Modules.VerifikasiAkun

import android.content.Context
import android.content.Intent
import co.id.evdavel.dedriver.Views.Activities.Login.VerifikasiActivity

class VerifikasiWireframe {
    fun toView(context: Context, nomer:String, from : String){
        context.startActivity(Intent(context, VerifikasiActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("nomer", nomer)
            putExtra("tipe", from)
        })
    }
}
