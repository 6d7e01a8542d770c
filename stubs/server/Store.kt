/*
 * The stand-in server's in-memory store (see StandInServer.kt): named tables of JSON rows, seeded
 * from seed.json, with increasing decimal ids per table.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

class Store(private val data: JsonObject) {
    private val uploads = HashMap<String, Upload>()

    /** The rows of a table (created empty when the seed has none). */
    fun table(name: String): MutableList<JsonObject> {
        if (!data.has(name)) data.add(name, JsonArray())
        return JsonRows(data.getAsJsonArray(name))
    }

    /** A new id for the table: one more than the largest id its "id field" holds. */
    fun nextId(name: String, idField: String): String {
        val max = table(name).maxOfOrNull { it.get(idField)?.asString?.toLongOrNull() ?: 0L } ?: 0L
        return (max + 1).toString()
    }

    fun find(name: String, field: String, value: String?): JsonObject? =
        table(name).firstOrNull { it.get(field)?.asString == value }

    /** The live session of the token, or null. */
    fun session(token: String?, uid: String?): JsonObject? {
        if (token.isNullOrEmpty()) return null
        val session = find("sessions", "token", token) ?: return null
        if (!session.get("alive").asBoolean || (!uid.isNullOrEmpty() && session.get("uid").asString != uid)) return null
        return session
    }

    /** A new live session of the user on the campus; its token is returned in the row. */
    fun newSession(uid: String, campusId: String): JsonObject {
        val session = JsonObject()
        session.addProperty("token", UUID.randomUUID().toString().replace("-", ""))
        session.addProperty("uid", uid)
        session.addProperty("campusId", campusId)
        session.addProperty("alive", true)
        table("sessions").add(session)
        return session
    }

    /** Keeps an uploaded file and gives its URL under the server's base URL. */
    fun keep(upload: Upload, baseUrl: String): String {
        val ext = upload.name.substringAfterLast('.', "bin")
        val id = (uploads.size + 1).toString() + "." + ext
        uploads[id] = upload
        return baseUrl + "files/" + id
    }

    fun file(id: String): Upload? = uploads[id]
}

/** A JsonArray seen as a mutable list of its objects. */
private class JsonRows(private val array: JsonArray) : AbstractMutableList<JsonObject>() {
    override val size: Int get() = array.size()
    override fun get(index: Int): JsonObject = array.get(index).asJsonObject
    override fun set(index: Int, element: JsonObject): JsonObject = array.set(index, element).asJsonObject
    override fun add(index: Int, element: JsonObject) {
        val rest = (index until array.size()).map { array.get(it) }
        while (array.size() > index) array.remove(array.size() - 1)
        array.add(element)
        rest.forEach { array.add(it) }
    }
    override fun removeAt(index: Int): JsonObject = array.remove(index).asJsonObject
}
