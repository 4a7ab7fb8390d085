/*
 * Stores order notifications in two SQLite tables reached through LocalData: a queue table and an
 * order table, each row holding a transaction id and a transaction type. The insert methods add
 * rows, the getAll methods read every row of a table into NotifikasiModel objects, and the delete
 * methods clear a whole table or, for the queue, one transaction id. Each method asks LocalData
 * for its own database handle. The insert and delete methods close that handle before returning,
 * and the read methods close their cursor.
 */
package co.id.evdavel.dedriver.Modules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.id.evdavel.dedriver.Entities.Model.NotifikasiModel;
import co.id.evdavel.dedriver.Supports.Data.LocalData;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    public static final String TABLE_NOTIFIKASI = "table_notifikasi";
    /**
     * These column names are used both to build inserted rows and in the lookup by transaction id.
     */
    public static final String IDTRANSAKSI = "idTransaksi";
    public static final String JENISTRANSAKSI = "jenisTransaksi";

    public static final String TABLE_ORDER = "table_order";

    /**
     * One LocalData per helper. Every method gets a fresh database handle from it.
     */
    LocalData localData;

    public NotificationHelper(Context context) {
        localData = new LocalData(context);
    }

    //masukin notif baru ke table antrian
    public boolean insertNotifikasi(String idtransaksi, String jenistransaksi) {
        SQLiteDatabase db = localData.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(IDTRANSAKSI, idtransaksi);
        cv.put(JENISTRANSAKSI, jenistransaksi);
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without an
        // exception, and the row id or -1 returned here is discarded.
        db.insertWithOnConflict(TABLE_NOTIFIKASI, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

        db.close();
        // Returns true whether or not the row was actually stored.
        return true;
    }

    /**
     * Works like insertNotifikasi but writes to the order table instead of the queue.
     */
    public boolean insertOrder(String idtransaksi, String jenistransaksi) {
        SQLiteDatabase db = localData.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(IDTRANSAKSI, idtransaksi);
        cv.put(JENISTRANSAKSI, jenistransaksi);
        db.insertWithOnConflict(TABLE_ORDER, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

        db.close();
        return true;
    }

    //ambil semua data dr order notif
    public List<NotifikasiModel> getAllOrder() {
        SQLiteDatabase db = localData.getWritableDatabase();
        List<NotifikasiModel> listOut = new ArrayList<NotifikasiModel>();

        String selectQuery = "SELECT  * FROM " + TABLE_ORDER;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping untuk row dan tambah ke list
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position, so SELECT * must return the transaction id first
                // and the transaction type second, in the table's defined column order.
                NotifikasiModel obj = new NotifikasiModel(cursor.getString(0), cursor.getString(1));

                // Add to list
                listOut.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listOut;
    }

    public void deleteOrder() {
        SQLiteDatabase db = localData.getWritableDatabase();
        // A null where clause deletes every row in the order table.
        db.delete(TABLE_ORDER, null, null);
        db.close();
    }

    //ambil semua data dr antrian notif
    public List<NotifikasiModel> getAllAntrian() {
        SQLiteDatabase db = localData.getWritableDatabase();
        List<NotifikasiModel> listOut = new ArrayList<NotifikasiModel>();

        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFIKASI;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping untuk row dan tambah ke list
        if (cursor.moveToFirst()) {
            do {
                // Same positional read as getAllOrder, here applied to rows of the queue table.
                NotifikasiModel obj = new NotifikasiModel(cursor.getString(0), cursor.getString(1));

                // Add to list
                listOut.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listOut;
    }

    public void deleteAntrian() {
        SQLiteDatabase db = localData.getWritableDatabase();
        // Clears the whole queue table.
        db.delete(TABLE_NOTIFIKASI, null, null);
        db.close();
    }

    /**
     * Removes every queued row with this id. An unknown id deletes nothing.
     */
    public void deleteAntrianById(String idTransaksi) {
        SQLiteDatabase db = localData.getWritableDatabase();
        String where = "idTransaksi = ?";
        // The id is bound as an argument, so its text is never spliced into the SQL.
        String[] whereArgs = {idTransaksi};
        db.delete(TABLE_NOTIFIKASI, where, whereArgs);
        db.close();
    }

    /**
     * Returns the first queued row whose idTransaksi equals id, or null when none match. Only the
     * queue table is searched, not the order table.
     */
    public NotifikasiModel getDataById(String id) {
        SQLiteDatabase sqLiteDatabase = localData.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NOTIFIKASI, null, IDTRANSAKSI + " =?", new String[]{id}, null, null, null, null);

        if (cursor.moveToFirst()) {
            NotifikasiModel antrianId = new NotifikasiModel(cursor.getString(0), cursor.getString(1));
            // The cursor is closed on both paths before returning.
            cursor.close();
            return antrianId;
        }
        cursor.close();
        return null;
    }
}
