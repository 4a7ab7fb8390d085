/*
 * Shared constants for the driver app. These are two notification ids, the titles and messages
 * shown when the driver status is active or not active, the network-error text, and dialog texts
 * for features still in development. ERROR_MESSAGE is the default fallback of
 * ApiClientLog.errorMessage.
 */
package co.id.evdavel.dedriver.Supports

// -------------------------------------- Configuration ---------------------------------- \\

// ------------------ Id Notification
val ID_NOTIF_STATUS_DRIVER: Int = 1001
/**
 * If these ids go to Android notifications, they must stay distinct from 1001, since posting under
 * an existing id replaces that notification.
 */
val ID_NOTIF_FAKE_LOCATION: Int = 1002

// ------------------ Notification String
val TITLE_NOTIF_STATUS_AKTIF_DRIVER: String = "Status Aktif"
val MESSAGE_NOTIF_STATUS_AKTIF_DRIVER: String = "Selamat Bekerja!!"
val TITLE_NOTIF_STATUS_TIDAK_AKTIF_DRIVER: String = "Status Tidak Aktif"
/**
 * Tells the inactive driver to tap the notification to turn their status back on.
 */
val MESSAGE_NOTIF_STATUS_TIDAK_AKTIF_DRIVER: String = "Ketuk disini untuk mengaktifkan status Anda"

// -------------------------------------- Static Message ---------------------------------- \\

//String
val ERROR_MESSAGE = "Jaringan Bermasalah"
/**
 * Each in-development message follows the same pattern. It states what the feature will allow,
 * then a blank line ("\n\n"), then the same closing question asking whether the user wants it
 * soon.
 */
val DE_SHOP_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa shopping kebutuhan sehari-hari difitur ini. \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
/**
 * Unlike the others, this one has only a "Coming Soon" heading before the question.
 */
val DE_SALDO_MESSAGE = "Coming Soon\n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
val DE_RENTAL_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa sewa mobil/motor difitur ini. \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
val DE_TUKANG_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa panggil tukang difitur ini. \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
val DE_MEDCARE_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa panggil dokter/perawat difitur ini.\" \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
val DE_PAYMENT_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa bayar tagihan pembayaran difitur ini. \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
val DE_EXPRESS_MESSAGE = "fitur ini sedang dalam pengembangan kak :)\n" +
        "nantinya kakak bisa kirim  paket dalam kota difitur ini. \n\n" +
        "Apa  anda ingin segera bisa menggunakan fitur ini?"
