/*
 * Data class of five fields: three strings, an Int count and a Boolean read flag.
 */
package co.id.evdavel.dedriver.Entities.Model.Chat

data class ChatModel(
    var name: String,
    var description: String,
    var time: String,
    var count: Int,
    var isRead: Boolean
)
