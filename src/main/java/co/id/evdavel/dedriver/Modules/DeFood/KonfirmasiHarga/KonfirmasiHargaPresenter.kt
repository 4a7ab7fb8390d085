/*
 * Turns a transaction id and a price into a form request for the interactor and passes the
 * interactor's results unchanged to the view. Construction makes this presenter the interactor's
 * output, so results pass through here on their way to the view.
 */
package co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHarga

import android.content.Context
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaInterface
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaOutput
import co.id.evdavel.dedriver.Modules.DeFood.KonfirmasiHargaView
import okhttp3.FormBody

class KonfirmasiHargaPresenter(
    var interactor: KonfirmasiHargaInteractor,
    var view: KonfirmasiHargaView,
    var context: Context
) : KonfirmasiHargaInterface, KonfirmasiHargaOutput {

    /**
     * This must happen before any request is sent, because the interactor's callbacks read this
     * lateinit field.
     */
    init { interactor.output = this }

    override fun konfirmasiHargaSuccess(message: String) {
        view.konfirmasiHargaSuccess(message)
    }

    override fun konfirmasiHargaFailure(message: String) {
        view.konfirmasiHargaFailure(message)
    }

    override fun konfirmasiHarga(idTransaksi: String, harga: String) {
        val formBody = FormBody.Builder()
            .add("idTransaksi", idTransaksi)
            .add("harga", harga)
            .build()

        interactor.konfirmasiHarga(formBody)
    }
}
