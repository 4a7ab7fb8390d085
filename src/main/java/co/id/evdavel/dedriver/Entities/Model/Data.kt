/*
 * Holds one app version record that Gson fills from JSON, with each field marked by @Expose so
 * that an Expose-only Gson still reads it.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The fields are non-null types, but Gson can build the object without running this constructor,
 * so a missing key may still leave a null.
 */
data class Data(
    @SerializedName("_id")
    @Expose
    var id: String,
    @SerializedName("versionNumber")
    @Expose
    var versionNumber: String,
    @SerializedName("versionCode")
    @Expose
    var versionCode: String,
    @SerializedName("packageName")
    @Expose
    var packageName: String,
    @SerializedName("url")
    @Expose
    var url: String,
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String,
    @SerializedName("createdAt")
    @Expose
    var createdAt: String,
    @SerializedName("jenisUpdate")
    @Expose
    var jenisUpdate: Boolean
)
