/*
 * Stand-in server paths for check-in (see StandInServer.kt and CheckIns.kt): a day's records of the
 * campus's teachers or of a class's children, their counts, one person's month and one person's
 * day in detail. The month paths name no person: they answer for the person whose day detail the
 * session asked for last, since the record screen asks for both together.
 */
package standin.server

import com.google.gson.JsonObject

fun checkInRoutes(server: StandInServer) {
    server.route("/checkIn/teacherCheckIn") { call ->
        val day = call.need("day", "请选择日期")
        campusTeachers(call.store, call.user.s("campusId")).map { checkinDataJson(call.store, "T", it, day, checkIn(call.store, "T", it.s("teacherId"), day), null) }
    }

    server.route("/checkIn/teacherCheckInCount") { call ->
        checkInCount(call.store, "T", campusTeachers(call.store, call.user.s("campusId")).map { it.s("teacherId") }, call.need("day", "请选择日期"))
    }

    server.route("/checkIn/babyCheckIn") { call ->
        val day = call.need("day", "请选择日期")
        val rows = classStudents(call).map { checkinDataJson(call.store, "S", it, day, checkIn(call.store, "S", it.s("studentId"), day), null) }
        obj("checkinData" to rows, "totalStudents" to rows.size.toString(),
            "unCheckinStudents" to rows.count { it.getAsJsonArray("signTime").size() == 0 }.toString())
    }

    server.route("/checkIn/studentCheckInCount") { call ->
        checkInCount(call.store, "S", classStudents(call).map { it.s("studentId") }, call.need("day", "请选择日期"))
    }

    server.route("/checkIn/teacherCheckInDetail") { call -> detail(server, call, "T") }
    server.route("/checkIn/babyCheckInDetail") { call -> detail(server, call, "S") }
    server.route("/checkIn/teacherMonthCheckIn") { call -> month(server, call, "T") }
    server.route("/checkIn/babyMonthCheckIn") { call -> month(server, call, "S") }
}

private fun classStudents(call: Call): List<JsonObject> {
    val row = CampusScope.classes(call.store, call.user.s("campusId")).firstOrNull { it.s("classId") == call.str("class_id") }
        ?: throw ApiError(1, "班级不存在")
    return call.store.table("students").filter { it.s("classId") == row.s("classId") }
}

private fun person(call: Call, personType: String, id: String): JsonObject? = if (personType == "T")
    campusTeachers(call.store, call.user.s("campusId")).firstOrNull { it.s("teacherId") == id }
    else CampusScope.students(call.store, call.user.s("campusId")).firstOrNull { it.s("studentId") == id }

private fun detail(server: StandInServer, call: Call, personType: String): JsonObject {
    val id = call.str("id")
    person(call, personType, id) ?: throw ApiError(1, if (personType == "T") "老师不存在" else "学生不存在")
    call.user.addProperty("checkInDetail$personType", id)
    call.user.addProperty("checkInDetail${personType}At", System.currentTimeMillis())
    notifyAll(server)
    val record = checkIn(call.store, personType, id, call.need("day", "请选择日期"))
    return obj("messageId" to emptyList<String>(), "signData" to (record?.let { signData(call.store, it) } ?: emptyList()))
}

/**
 * The month of the person of the session's latest day detail. When that detail is not fresh, the
 * detail sent with this month is awaited for a moment (the server's lock is let go meanwhile).
 */
private fun month(server: StandInServer, call: Call, personType: String): List<JsonObject> {
    val asked = System.currentTimeMillis()
    fun fresh() = asked - (call.user.get("checkInDetail${personType}At")?.asLong ?: 0L) < 500
    while (!fresh() && System.currentTimeMillis() - asked < 1500) wait(server, 100)
    val id = call.user.s("checkInDetail$personType")
    if (id.isEmpty()) return emptyList()
    return monthCheckIns(call.store, personType, id, call.need("month", "请选择月份"))
}

// Requests are answered while holding the server's lock (StandInServer.handle).
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
private fun wait(server: StandInServer, millis: Long) = (server as Object).wait(millis)

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
private fun notifyAll(server: StandInServer) = (server as Object).notifyAll()
