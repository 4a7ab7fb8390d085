/*
 * Contract for starting an upload of two files and a status check.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas

import java.io.File

interface IIdentitasPresenter {
    fun upload(filePribadi : File?, fileKtp : File?)
    fun checkStatus()
}
