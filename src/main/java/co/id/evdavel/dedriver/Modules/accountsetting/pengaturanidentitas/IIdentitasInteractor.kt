/*
 * Contract for uploading two files and checking status; each returns a success flag and text.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas

import java.io.File

import okhttp3.FormBody

interface IIdentitasInteractor {
    fun upload(filePribadi : File?, fileKtp : File?):Pair<Boolean, String>
    fun checkStatus(request : FormBody):Pair<Boolean, String>
}
