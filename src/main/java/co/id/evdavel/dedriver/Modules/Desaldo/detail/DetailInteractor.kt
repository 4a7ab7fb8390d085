package co.id.evdavel.dedriver.Modules.Desaldo.detail

import co.id.evdavel.dedriver.Modules.Desaldo.transaksi.IDetailInteractor
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import org.json.JSONObject

class DetailInteractor(var api: MainApi) : IDetailInteractor {
    /**
     * Blocks the calling thread. Any exception, including a missing "data" or "message" key,
     * becomes (false, ERROR_MESSAGE).
     */
    override fun getDetail(idTopUp: String): Pair<Boolean, String> {
        return try {
            val response = api.getDetailTopUp(idTopUp).execute()
            // The body, or the error body on failure, is parsed as JSON, so a non-JSON body is
            // reported as ERROR_MESSAGE.
            val obj = JSONObject(if (response.isSuccessful) response.body().toString() else response.errorBody()?.string())
            if (response.isSuccessful) Pair(true, obj.getString("data"))
            else Pair(false, obj.getString("message"))
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
