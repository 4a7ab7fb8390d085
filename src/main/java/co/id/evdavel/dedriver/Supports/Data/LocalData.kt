package co.id.evdavel.dedriver.Supports.Data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import co.id.evdavel.dedriver.Modules.NotificationHelper

/**
 * The local database behind NotificationHelper: two queues of transactions, each row an id and
 * its type. The id is unique, so a push that arrives twice is queued once.
 */
class LocalData(context: Context) : SQLiteOpenHelper(context, "dedriver.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        for (table in arrayOf(NotificationHelper.TABLE_NOTIFIKASI, NotificationHelper.TABLE_ORDER)) {
            db.execSQL("CREATE TABLE $table (${NotificationHelper.IDTRANSAKSI} TEXT UNIQUE, ${NotificationHelper.JENISTRANSAKSI} TEXT)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
