/*
 * Gson maps the "image", "thumbnail" and "_id" JSON keys onto three strings; "_id" becomes the
 * property named id.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Src (

	@SerializedName("image") @Expose
	var image: String,

	@SerializedName("thumbnail") @Expose
	var thumbnail: String,

	@SerializedName("_id") @Expose
	var id: String
)
