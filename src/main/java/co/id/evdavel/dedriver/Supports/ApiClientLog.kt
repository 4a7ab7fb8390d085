package co.id.evdavel.dedriver.Supports

import okhttp3.Request

import org.json.JSONObject

object ApiClientLog {
    fun responClient(respon: JSONObject, request: Request) {
    }

    private fun requestLog(request: Request): String {
        return "did not work"
    }
}
