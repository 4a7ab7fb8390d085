/*
 * Plain user record of seven strings, with no Gson annotations.
 */
package co.id.evdavel.dedriver.Entities.Model

class UserModel(
    var id_user:String,
    var nama:String,
    var no_hp:String,
    var email:String,
    var token:String,
    var img:String,
    var nopol:String
)
