/*
 * Builds a single shared Retrofit instance and gives out typed service proxies for the main, ride,
 * express and saldo APIs from it. Only the scalars converter is installed, so these services
 * exchange plain strings and primitive values.
 */
package co.id.evdavel.dedriver.Supports

import co.id.evdavel.dedriver.Supports.Api.DeExpressApi
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.Api.MainApi

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object AppApiClient {
    /** The system property dedriver.api.url points a run or test at another server. */
    fun getURL(): String {
        // If the property is unset, the fixed default server is returned.
        return System.getProperty("dedriver.api.url", "https://driver-api.example:3000")
    }

    /**
     * Built when AppApiClient is first touched, so the property must be set before then. Because
     * this is a var, a replacement instance is used by every later *Client() call.
     */
    var client: Retrofit = Retrofit.Builder()
            .baseUrl(getURL())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

    //====== MAIN ======\\
    fun MainClient(): MainApi {
        return client.create(MainApi::class.java)
    }

    //====== DE-RIDE ======\\
    fun DeRideClient(): DeRideApi {
        return client.create(DeRideApi::class.java)
    }

    //====== DE-EXPRESS ======\\
    fun DeExpressClient(): DeExpressApi {
        return client.create(DeExpressApi::class.java)
    }

    //====== DE-SALDO ======\\
    fun DeSaldoClient(): DeSaldoApi {
        return client.create(DeSaldoApi::class.java)
    }
}
