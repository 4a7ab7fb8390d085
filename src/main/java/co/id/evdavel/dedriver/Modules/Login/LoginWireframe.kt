/*
 * Opens LoginActivity from the given Context using a plain Intent with no extras.
 */
package co.id.evdavel.dedriver.Modules.Login

import android.content.Context
import android.content.Intent

import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity

class LoginWireframe {
    fun toLogin(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}
