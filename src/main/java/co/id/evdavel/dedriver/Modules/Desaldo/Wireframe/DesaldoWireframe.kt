/*
 * Navigation helpers: each companion method builds an explicit Intent for one balance, payment or
 * confirmation screen and starts it at once. No state is kept, so the methods can be called in any
 * order. Every intent carries FLAG_ACTIVITY_NEW_TASK. The two confirmation entries target the same
 * activity and pass string extras: "data" with "status", or "id" with "status".
 */
package co.id.evdavel.dedriver.Modules.Desaldo.Wireframe

import android.app.Activity
import android.content.Context
import android.content.Intent

import co.id.evdavel.dedriver.Views.Activities.DePayment.DePaymentHomeView
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoHomeActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoKonfirmasiTopUpActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTarikDanaActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTopupActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoVoucherActivity

class DesaldoWireframe{
    companion object{
        fun toDesaldoHomeView(context: Context){
            val i = Intent(context, DesaldoHomeActivity::class.java)
            // Assigning flags replaces any earlier ones. NEW_TASK lets a non-Activity Context,
            // such as the application context, start an activity.
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
        fun toDesaldoTopupView(context: Context){
            val i = Intent(context, DesaldoTopupActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }

        fun toDesaldoPaymentView(context: Context){
            // Opens the payment home screen, not a balance screen.
            val i = Intent(context, DePaymentHomeView::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }


        fun toDesaldoTarikDanaView(context: Context){
            val i = Intent(context, DesaldoTarikDanaActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
        fun toDesaldoTransaksiView(context: Context){
            val i = Intent(context, DesaldoTransaksiActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }

        fun toDesaldoVoucherView(context: Context){
            val i = Intent(context, DesaldoVoucherActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }

        /**
         * Takes an Activity rather than a Context because it also finishes the caller.
         */
        fun toDesaldoTopupSelesaikanTransaksiView(activity: Activity, data : String, status: String){
            val i = Intent(activity, DesaldoKonfirmasiTopUpActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra("data",data)
            i.putExtra("status",status)
            activity.startActivity(i)
            // Called after startActivity so that pressing back from the confirmation screen skips
            // the screen that launched it.
            activity.finish()
        }

        /**
         * Uses the same confirmation screen, but identifies the transaction by "id" instead of
         * "data", and leaves the caller open.
         */
        fun toKonfirmasiById(context: Context, id: String, status: String){
            val i = Intent(context, DesaldoKonfirmasiTopUpActivity::class.java)
            i.flags  = Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra("id",id)
            i.putExtra("status",status)
            context.startActivity(i)
        }


    }
}
