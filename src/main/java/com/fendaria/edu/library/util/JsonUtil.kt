package com.fendaria.edu.library.util

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    /** The object as JSON, with its fields under their declared (or @SerializedName) names. */
    @JvmStatic
    fun objectToJson(obj: Any?): String = gson.toJson(obj)
}
