/*
 * Stand-in server paths for the account: setting up the nursery and grades, regions, the campus
 * list, the home page, the profile, the push id, logging out and image upload (see StandInServer.kt).
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDate

fun accountRoutes(server: StandInServer) {
    fun user(call: Call) = call.store.find("users", "uid", call.user.s("uid"))!!

    server.route("/regions/getData", open = true) { call ->
        call.store.table("regions").filter { it.s("pcode") == call.str("pcode") }.map { obj("name" to it.s("name"), "code" to it.s("code")) }
    }

    server.route("/nursery/create") { call ->
        val user = user(call)
        val nurseryId = call.store.nextId("nurseries", "nurseryId")
        call.store.table("nurseries").add(obj("nurseryId" to nurseryId, "name" to call.need("name", "请填写园所名称"),
            "province" to call.str("province"), "city" to call.str("city"), "area" to call.str("area"), "town" to call.str("town"),
            "address" to call.str("address"), "contacts" to call.str("contacts"), "mobile" to call.str("mobile")))
        val campusId = call.store.nextId("campuses", "campusId")
        call.store.table("campuses").add(obj("campusId" to campusId, "nurseryId" to nurseryId, "name" to call.str("name"),
            "tel" to call.str("mobile"), "latitude" to "", "longitude" to "", "logo" to "", "province" to call.str("province"),
            "city" to call.str("city"), "area" to call.str("area"), "town" to call.str("town"), "description" to "",
            "images" to emptyList<String>(), "isOpen" to "1"))
        call.store.table("teachers").add(obj("teacherId" to call.store.nextId("teachers", "teacherId"), "campusId" to campusId,
            "uid" to user.s("uid"), "name" to call.str("contacts"), "mobile" to user.s("phone"), "image" to "", "isActive" to "1",
            "checkinPhoto" to "", "photoAuditStatus" to "", "photoUploadTime" to "", "photoUploadTeacher" to "", "photoAuditTime" to ""))
        user.addProperty("name", call.str("contacts"))
        user.add("campusIds", toJson(listOf(campusId)))
        user.addProperty("isRegister", "2")
        signInInfo(call.store, user, call.baseUrl)
    }

    server.route("/grade/create") { call ->
        val names = call.str("name").split(";")
        val numbers = call.str("number").split(";")
        if (names.size != numbers.size) throw ApiError(1, "年级与班级数量不符")
        names.forEachIndexed { i, name ->
            val gradeId = call.store.nextId("grades", "gradeId")
            call.store.table("grades").add(obj("gradeId" to gradeId, "campusId" to call.user.s("campusId"), "gradeName" to name))
            repeat(numbers[i].toIntOrNull() ?: 0) { k ->
                call.store.table("classes").add(obj("classId" to call.store.nextId("classes", "classId"), "gradeId" to gradeId,
                    "className" to name + (k + 1) + "班", "studentLimit" to "30", "headTeacherId" to "", "teacherIds" to emptyList<String>()))
            }
        }
        user(call).addProperty("isRegister", "3")
        true
    }

    server.route("/user/campusList") { call ->
        val campusIds = user(call).list("campusIds")
        call.store.table("nurseries").mapNotNull { nursery ->
            val campuses = call.store.table("campuses").filter { it.s("nurseryId") == nursery.s("nurseryId") && it.s("campusId") in campusIds }
            if (campuses.isEmpty()) null
            else obj("nurseryId" to nursery.s("nurseryId"), "nurseryName" to nursery.s("name"), "campus" to campuses)
        }
    }

    server.route("/home/index") { call ->
        val user = user(call)
        val session = call.user
        val campusId = call.str("campus_id")
        if (campusId in user.list("campusIds")) session.addProperty("campusId", campusId)
        val campus = call.store.find("campuses", "campusId", session.s("campusId"))
        obj("name" to user.s("name"), "nickName" to user.s("nickName"), "campusId" to session.s("campusId"),
            "campusName" to (campus?.s("name") ?: ""), "noticeData" to noticeData(call.store, session.s("campusId")),
            "uid" to session.s("uid"), "token" to session.s("token"),
            "campusHomeUrl" to if (campus == null) "" else call.baseUrl + "h5/campus/" + campus.s("campusId"),
            "inviteBindUrl" to if (campus == null) "" else call.baseUrl + "h5/invite/" + campus.s("campusId"))
    }

    server.route("/user/detail") { call ->
        val user = user(call)
        obj("id" to user.s("uid"), "slogan" to user.s("slogan"), "profile" to user.s("profile"), "image" to user.s("image"),
            "images" to user.list("images"), "nickName" to user.s("nickName"), "registrationId" to user.s("registrationId"),
            "gender" to (user.get("gender")?.asInt ?: 0), "growthDays" to (user.get("growthDays")?.asInt ?: 0))
    }

    server.route("/user/editDetail") { call ->
        val user = user(call)
        fun value(key: String) = call.str(key).let { if (it == "EmptyString") "" else it }
        if (call.query.has("nick_name")) user.addProperty("nickName", value("nick_name"))
        if (call.query.has("slogan")) user.addProperty("slogan", value("slogan"))
        if (call.query.has("profile")) user.addProperty("profile", value("profile"))
        if (call.query.has("image")) user.addProperty("image", value("image"))
        if (call.query.has("images")) user.add("images", toJson(value("images").split(",").filter { it.isNotEmpty() }))
        JsonObject()
    }

    server.route("/user/setPushId") { call ->
        call.store.table("pushRegistrations").removeIf { it.s("uid") == call.user.s("uid") }
        call.store.table("pushRegistrations").add(obj("uid" to call.user.s("uid"), "registrationId" to call.str("registration_id"),
            "deviceId" to call.str("device_id"), "platform" to call.str("platform")))
        JsonObject()
    }

    server.route("/user/logout") { call ->
        call.user.addProperty("alive", false)
        JsonObject()
    }

    server.route("/image/upload") { call ->
        if (call.files.isEmpty()) throw ApiError(1, "没有上传文件")
        call.files.map { call.store.keep(it, call.baseUrl) }
    }
}

/** The home banner: the first abnormal teacher record of today, else today's teacher counts. */
private fun noticeData(store: Store, campusId: String): List<JsonObject> {
    val today = LocalDate.now().toString()
    val teachers = campusTeachers(store, campusId)
    val records = teachers.mapNotNull { t -> checkIn(store, "T", t.s("teacherId"), today)?.let { t to it } }
    if (records.isEmpty()) return emptyList()
    val abnormal = records.firstOrNull { it.second.s("signStatus") in listOf("0", "2", "3") }
    if (abnormal != null) {
        val (teacher, record) = abnormal
        return listOf(obj("teacherName" to teacher.s("name"), "signTime" to record.s("signTime"),
            "signStatus" to STATUS_TEXT[record.s("signStatus").toInt()], "checkInType" to "LEADER_TEACHER_CHECK_IN_UNUSUAL",
            "teacherId" to teacher.s("teacherId"), "total" to "", "attend" to "", "absent" to "", "late" to "", "early" to "", "leave" to ""))
    }
    val count = checkInCount(store, "T", teachers.map { it.s("teacherId") }, today)
    count.remove("updatedAt")
    return listOf(obj("teacherName" to "", "signTime" to "", "signStatus" to "", "checkInType" to "LEADER_TEACHER_CHECK_IN_COUNT",
        "teacherId" to "") .also { o -> count.entrySet().forEach { (k, v) -> o.add(k, v) } })
}
