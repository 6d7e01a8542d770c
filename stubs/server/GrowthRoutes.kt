/*
 * Stand-in server paths for the growth timeline: /timeLine/getlog and /timeLine/add (see
 * StandInServer.kt). Table "growthLogs" {id, studentId, type (number: 1 images and text, 2 audio and
 * images, 3 video), status (number, 1), content [URL], descript (the text; the audio URL for type 2),
 * coverPic, relation, authorKind "patriarch" | "teacher", authorId (patriarchId or teacherId),
 * authorName, authorPic, createdAt, updatedAt}. Parents write most logs outside the app (seeded);
 * /timeLine/add writes one by the signed-in user. Its files come in the order the app's multipart
 * body lays them out: type 1 the images; type 2 the images, then the audio last; type 3 the video,
 * then its cover.
 */
package standin.server

import com.google.gson.JsonObject

fun growthRoutes(server: StandInServer) {
    server.route("/timeLine/getlog") { call ->
        val studentId = call.need("student_id", "请选择宝宝")
        var logs = call.store.table("growthLogs").filter { it.s("studentId") == studentId }.sortedByDescending { CampusRoll.num(it, "id") }
        val minLogId = call.str("min_log_id").toLongOrNull()
        if (call.str("get_way") == "1" && minLogId != null) logs = logs.filter { CampusRoll.num(it, "id") < minLogId }
        logs.take(CampusRoll.rows(call, "get_rows", 10)).map { growthLog(it) }
    }

    server.route("/timeLine/add") { call ->
        val campusId = call.user.s("campusId")
        val student = CampusRoll.campusStudents(call.store, campusId).firstOrNull { it.s("studentId") == call.str("student_id") }
            ?: throw ApiError(1, "宝宝不存在")
        val type = call.str("type")
        val descript = call.str("descript")
        when {
            type !in listOf("1", "2", "3") -> throw ApiError(1, "未知的记录类型")
            type == "1" && call.files.isEmpty() && descript.isEmpty() -> throw ApiError(1, "请输入内容或选择图片")
            type == "2" && call.files.isEmpty() -> throw ApiError(1, "请录制语音")
            type == "3" && call.files.isEmpty() -> throw ApiError(1, "请选择视频")
        }
        val urls = call.files.map { call.store.keep(it, call.baseUrl) }
        val (content, text, cover) = when (type) {
            "1" -> Triple(urls, descript, "")
            "2" -> Triple(urls.dropLast(1), urls.last(), "")
            else -> Triple(urls.take(1), descript, urls.getOrElse(1) { "" })
        }
        val uid = call.user.s("uid")
        val user = call.store.find("users", "uid", uid)
        val teacher = call.store.table("teachers").firstOrNull { it.s("campusId") == campusId && it.s("uid") == uid }
        val now = CampusRoll.now()
        call.store.table("growthLogs").add(obj("id" to call.store.nextId("growthLogs", "id"), "studentId" to student.s("studentId"),
            "type" to type.toInt(), "status" to 1, "content" to content, "descript" to text, "coverPic" to cover, "relation" to "园长",
            "authorKind" to "teacher", "authorId" to (teacher?.s("teacherId") ?: ""),
            "authorName" to (teacher?.s("name") ?: user?.s("name") ?: ""),
            "authorPic" to (user?.s("image")?.ifEmpty { null } ?: teacher?.s("image") ?: ""), "createdAt" to now, "updatedAt" to now))
        JsonObject()
    }
}

/** A log as GrowthLog: the author shows in the patriarch fields whoever wrote it. */
private fun growthLog(log: JsonObject) = obj("id" to log.s("id"), "type" to log.get("type").asInt, "status" to log.get("status").asInt,
    "content" to log.list("content"), "descript" to log.s("descript"), "relation" to log.s("relation"), "studentId" to log.s("studentId"),
    "patriarchId" to (if (log.s("authorKind") == "patriarch") log.s("authorId") else ""), "createdAt" to log.s("createdAt"),
    "updatedAt" to log.s("updatedAt"), "coverPic" to log.s("coverPic"), "patriarchName" to log.s("authorName"), "patriarchPic" to log.s("authorPic"))
