/*
 * Groups navigation wireframes for the home, account verification, saldo and account-setting
 * screens. Each property is created lazily on first access, then reused by this AppWireframe
 * instance.
 */
package co.id.evdavel.dedriver.Supports

import co.id.evdavel.dedriver.Modules.Desaldo.Wireframe.DesaldoWireframe
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.VerifikasiAkun.VerifikasiWireframe
import co.id.evdavel.dedriver.Modules.accountsetting.AccountSetingWireframe

class AppWireframe{
    val mainHome: HomeWireframe by lazy { HomeWireframe.getInstance() }
    val verifikasi: VerifikasiWireframe by lazy { VerifikasiWireframe() }
    /**
     * Holds the companion object itself, not a new instance.
     */
    val desaldo: DesaldoWireframe.Companion by lazy { DesaldoWireframe.Companion }
    val account: AccountSetingWireframe by lazy { AccountSetingWireframe() }
}
