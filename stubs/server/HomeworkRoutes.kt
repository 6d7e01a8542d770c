/*
 * Stand-in server paths for homework under /principal/homework and the homework file upload
 * (see StandInServer.kt). Tables:
 * "homework" {homeworkId, campusId, authorUid, title, content, images (comma-joined URLs), video,
 * videoCover, voice, deadline yyyy-MM-dd, classIds [], isPublish "0"/"1", publishTime, publishName,
 * createdAt, readBy [studentId]: parents who opened it};
 * "submissions" {submissionId, homeworkId, studentId, patriarchName, content, images, video,
 * videoCover, voice, submitDate, isLate "0"/"1", isFinish "0"/"1", auditMsg, auditName, auditDate},
 * written by parents outside the app (seeded); complete reviews one.
 */
package standin.server

import com.google.gson.JsonObject

fun homeworkRoutes(server: StandInServer) {
    server.route("/principal/homework/get-list") { call ->
        val list = Homeworks.ofCampus(call).sortedByDescending { CampusRoll.num(it, "homeworkId") }
        CampusRoll.page(list, call.str("last_id"), CampusRoll.rows(call)) { it.s("homeworkId") }.map { Homeworks.detail(call.store, it) }
    }

    server.route("/principal/homework/get-detail") { call -> Homeworks.detail(call.store, Homeworks.find(call)) }

    server.route("/principal/homework/get-edit-data") { call -> Homeworks.detail(call.store, Homeworks.find(call)) }

    server.route("/principal/homework/create") { call ->
        val homework = obj("homeworkId" to call.store.nextId("homework", "homeworkId"), "campusId" to call.user.s("campusId"),
            "authorUid" to call.user.s("uid"), "isPublish" to "0", "publishTime" to "", "publishName" to "",
            "createdAt" to CampusRoll.now(), "readBy" to emptyList<String>())
        Homeworks.fill(call, homework)
        call.store.table("homework").add(homework)
        Homeworks.detail(call.store, homework)
    }

    server.route("/principal/homework/edit") { call ->
        val homework = Homeworks.find(call)
        if (homework.s("isPublish") == "1") throw ApiError(1, "已发布的作业不能修改")
        Homeworks.fill(call, homework)
        JsonObject()
    }

    server.route("/principal/homework/publish") { call ->
        val homework = Homeworks.find(call)
        if (homework.s("isPublish") == "1") throw ApiError(1, "该作业已发布")
        homework.addProperty("isPublish", "1")
        homework.addProperty("publishTime", CampusRoll.now())
        homework.addProperty("publishName", CampusRoll.userName(call.store, call.user.s("uid")))
        JsonObject()
    }

    server.route("/principal/homework/get-submit-list") { call ->
        val homework = Homeworks.find(call)
        Homeworks.submissions(call.store, homework).sortedByDescending { it.s("submitDate") }
            .map { Homeworks.detail(call.store, homework, it) }
    }

    server.route("/principal/homework/get-nosubmit-list") { call ->
        val homework = Homeworks.find(call)
        val submitted = Homeworks.submissions(call.store, homework).map { it.s("studentId") }.toSet()
        CampusRoll.students(call.store, homework.list("classIds")).filter { it.s("studentId") !in submitted }
            .map { student ->
                Homeworks.detail(call.store, homework).also {
                    it.addProperty("studentId", student.s("studentId"))
                    it.addProperty("studentPicture", student.s("picture"))
                    it.addProperty("studentName", student.s("name"))
                }
            }
    }

    server.route("/principal/homework/complete") { call ->
        val homework = Homeworks.find(call)
        val studentId = call.need("student_id", "请选择学生")
        val submission = Homeworks.submissions(call.store, homework).firstOrNull { it.s("studentId") == studentId }
            ?: throw ApiError(1, "该学生还没有提交作业")
        submission.addProperty("isFinish", "1")
        submission.addProperty("auditMsg", call.str("audit_msg"))
        submission.addProperty("auditName", CampusRoll.userName(call.store, call.user.s("uid")))
        submission.addProperty("auditDate", CampusRoll.now())
        JsonObject()
    }

    server.route("/principal/file/upload") { call -> call.files.map { call.store.keep(it, call.baseUrl) } }
}

/** The homework model, also read by the statistics paths. */
object Homeworks {
    fun ofCampus(call: Call): List<JsonObject> = call.store.table("homework").filter { it.s("campusId") == call.user.s("campusId") }

    fun find(call: Call): JsonObject {
        val id = call.need("homework_id", "请选择作业")
        return ofCampus(call).firstOrNull { it.s("homeworkId") == id } ?: throw ApiError(1, "作业不存在")
    }

    fun submissions(store: Store, homework: JsonObject): List<JsonObject> =
        store.table("submissions").filter { it.s("homeworkId") == homework.s("homeworkId") }

    /** The students who opened it: those marked as readers and those who handed it in. */
    fun readers(store: Store, homework: JsonObject): Set<String> =
        homework.list("readBy").toSet() + submissions(store, homework).map { it.s("studentId") }

    /** Sets the fields create and edit send; the classes must be the campus's own. */
    fun fill(call: Call, homework: JsonObject) {
        val classIds = call.need("class_ids", "请选择班级").split(",").filter { it.isNotEmpty() }
        val campusClasses = CampusRoll.classes(call.store, call.user.s("campusId")).map { it.s("classId") }
        if (classIds.isEmpty() || !campusClasses.containsAll(classIds)) throw ApiError(1, "班级不存在")
        homework.addProperty("title", call.need("title", "请输入作业标题"))
        homework.addProperty("content", call.str("content"))
        homework.addProperty("deadline", call.need("deadline", "请选择截止日期"))
        homework.add("classIds", toJson(classIds))
        homework.addProperty("images", call.str("images"))
        homework.addProperty("video", call.str("video"))
        homework.addProperty("voice", call.str("voice"))
        homework.addProperty("videoCover", call.str("video_cover"))
    }

    /** The homework as PrincipalHomework; with a submission, the submission's fields and media. */
    fun detail(store: Store, homework: JsonObject, submission: JsonObject? = null): JsonObject {
        val submitted = submissions(store, homework)
        val students = CampusRoll.students(store, homework.list("classIds"))
        val student = submission?.let { store.find("students", "studentId", it.s("studentId")) }
        val media = submission ?: homework
        return obj("id" to (submission?.s("submissionId") ?: homework.s("homeworkId")), "homeworkId" to homework.s("homeworkId"),
            "title" to homework.s("title"), "content" to media.s("content"), "images" to media.s("images"),
            "video" to media.s("video"), "videoCover" to media.s("videoCover"), "voice" to media.s("voice"),
            "deadline" to homework.s("deadline"), "isPublish" to homework.s("isPublish"),
            "publishTime" to homework.s("publishTime"), "publishName" to homework.s("publishName"),
            "submitNum" to submitted.size.toString(),
            "notSubmitNum" to students.count { s -> submitted.none { it.s("studentId") == s.s("studentId") } }.toString(),
            "studentId" to (submission?.s("studentId") ?: ""), "studentPicture" to (student?.s("picture") ?: ""),
            "studentName" to (student?.s("name") ?: ""), "patriarchName" to (submission?.s("patriarchName") ?: ""),
            "submitDate" to (submission?.s("submitDate") ?: ""), "isLate" to (submission?.s("isLate") ?: ""),
            "isFinish" to (submission?.s("isFinish") ?: ""), "auditMsg" to (submission?.s("auditMsg") ?: ""),
            "auditName" to (submission?.s("auditName") ?: ""), "auditDate" to (submission?.s("auditDate") ?: ""),
            "classIdsStr" to homework.list("classIds").joinToString(","))
    }
}
