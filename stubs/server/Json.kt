/*
 * Small JSON helpers of the stand-in server (see StandInServer.kt).
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** A JSON object of the pairs; values may be JSON, strings, numbers, booleans or lists of those. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val json = JsonObject()
    pairs.forEach { (k, v) -> json.add(k, toJson(v)) }
    return json
}

fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().also { array -> value.forEach { array.add(toJson(it)) } }
    else -> throw IllegalArgumentException("not JSON: $value")
}

/** The string value of a field ("" when absent). */
fun JsonObject.s(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.let {
    if (it.isJsonPrimitive) it.asString else it.toString()
} ?: ""

/** The string items of an array field. */
fun JsonObject.list(key: String): List<String> = getAsJsonArray(key)?.map { it.asString } ?: emptyList()
