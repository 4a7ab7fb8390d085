/*
 * Starts the account-setting screens from any Context by building an explicit Intent for each
 * target Activity and launching it. Every method sets FLAG_ACTIVITY_NEW_TASK, so callers may pass
 * a non-Activity Context such as the application context. Only toAturPin attaches data. The class
 * holds no state, so its methods can be called in any order.
 */
package co.id.evdavel.dedriver.Modules.accountsetting

import android.content.Context
import android.content.Intent

import co.id.evdavel.dedriver.Views.Activities.KonfirmasiTransferActivity
import co.id.evdavel.dedriver.Views.Activities.account.BankAccountSettingView
import co.id.evdavel.dedriver.Views.Activities.account.DeSaldoSettingView
import co.id.evdavel.dedriver.Views.Activities.account.SetOTPLupaPinView
import co.id.evdavel.dedriver.Views.Activities.account.SetPinActivity
import co.id.evdavel.dedriver.Views.Activities.account.TambahAkunBankActivity
import co.id.evdavel.dedriver.Views.Activities.account.VerifikasiAkunActivity

class AccountSetingWireframe {
    fun toDeSaldoSetting(context: Context){
        val intent = Intent(context, DeSaldoSettingView::class.java)
        // Assigning flags replaces any flags already set rather than adding to them; a fresh
        // Intent has none. The new-task flag is what lets a non-Activity Context start an
        // Activity, since Android rejects such a launch without it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun toSetOtpLupaPin(context: Context){
        val intent = Intent(context, SetOTPLupaPinView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun toBankAcccountSetting(context: Context){
        val intent = Intent(context, BankAccountSettingView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun toVerivikasiAccount(context: Context){
        var intent = Intent(context, VerifikasiAkunActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun toVerivikasiTransfer(context: Context){
        var intent = Intent(context, KonfirmasiTransferActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The type string is passed through unchanged, so the receiving screen must read the same
     * "pin" key to get it back.
     */
    fun toAturPin(context: Context, type: String){
        val intent = Intent(context, SetPinActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("pin", type)
        context.startActivity(intent)
    }
    fun toTambahAccout(context: Context){
        var intent = Intent((context),
            TambahAkunBankActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
