/*
 * Base for activities that ask FloatingViewWidgetHelper to show the floating view on every start
 * and log their lifecycle steps.
 */
package co.id.evdavel.dedriver.Views

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.FloatingViewWidgetHelper

open class BaseActivity : AppCompatActivity() {
    
    /**
     * Always "BaseActivity", even in subclasses, because it names this class and not the runtime
     * class.
     */
    private val TAG = BaseActivity::class.java.simpleName
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the overlay permission screen retries the floating view with false. Other
        // request codes are only handed on to the fragments.
        if (requestCode == FloatingViewWidgetHelper.OVERLAY_PERMISSION_REQUEST_CODE)
        {
            FloatingViewWidgetHelper.showFloatingView(this, this,false)
        }
    }
    
    override fun onStart() {
        super.onStart()
        // Runs on each start, including returns from other screens; passes true where the
        // permission return passes false.
        FloatingViewWidgetHelper.showFloatingView(this, this,true)
        Debug.log(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        Debug.log(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        Debug.log(TAG,"onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Debug.log(TAG,"onDestroy")
    }
}
