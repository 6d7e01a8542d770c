/*
 * Stand-in server paths for teachers' leave (see StandInServer.kt): the principal's own request,
 * the campus's leave list and detail, and the answer to a leave. Table leaves {leaveId, teacherId,
 * type "1" personal | "2" sick, content, startTime, endTime ("yyyy-MM-dd HH:mm"), createdAt,
 * auditStatus "0" pending | "1" agreed | "2" refused, auditMsg, auditTime, auditorUid}. An agreed
 * leave makes the teacher's check-in days over its range leave days (CheckIns.kt markLeave).
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

private val LEAVE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

fun leaveRoutes(server: StandInServer) {
    server.route("/checkIn/addRest") { call ->
        val teacher = CampusScope.userTeacher(call) ?: throw ApiError(1, "您不是本校区的老师，不能请假")
        val type = call.str("type")
        if (type !in LEAVE_TYPE_TEXT) throw ApiError(1, "请选择请假类型")
        val start = leaveTime(call, "start_time", "请选择开始时间")
        val end = leaveTime(call, "end_time", "请选择结束时间")
        if (end.isBefore(start)) throw ApiError(1, "结束时间不能早于开始时间")
        call.store.table("leaves").add(obj("leaveId" to call.store.nextId("leaves", "leaveId"), "teacherId" to teacher.s("teacherId"),
            "type" to type, "content" to call.str("content"), "startTime" to start.format(LEAVE_TIME), "endTime" to end.format(LEAVE_TIME),
            "createdAt" to CampusScope.now(), "auditStatus" to "0", "auditMsg" to "", "auditTime" to "", "auditorUid" to ""))
        JsonObject()
    }

    server.route("/principal/teacher-leave/get-list") { call ->
        val teachers = campusTeachers(call.store, call.user.s("campusId")).associateBy { it.s("teacherId") }
        val leaves = call.store.table("leaves").filter { it.s("teacherId") in teachers }.sortedByDescending { it.s("leaveId").toLong() }
        CampusScope.page(leaves, "leaveId", call.str("last_id"), call.str("rows")).map {
            checkinDataJson(call.store, "T", teachers.getValue(it.s("teacherId")), it.s("startTime").take(10), null, it)
        }
    }

    server.route("/principal/teacher-leave/get-detail") { call ->
        val (leave, teacher) = campusLeave(call)
        checkinDataJson(call.store, "T", teacher, leave.s("startTime").take(10), null, leave)
    }

    server.route("/principal/teacher-leave/audit") { call ->
        val (leave, _) = campusLeave(call)
        val status = call.str("audit_status")
        if (status != "1" && status != "2") throw ApiError(1, "审批状态不正确")
        if (leave.s("auditStatus") != "0") throw ApiError(1, "该请假已审批")
        leave.addProperty("auditStatus", status)
        leave.addProperty("auditMsg", call.str("audit_msg"))
        leave.addProperty("auditTime", CampusScope.now())
        leave.addProperty("auditorUid", call.user.s("uid"))
        if (status == "1") markLeave(call.store, leave)
        JsonObject()
    }
}

private fun leaveTime(call: Call, key: String, message: String): LocalDateTime = try {
    LocalDateTime.parse(call.need(key, message), LEAVE_TIME)
} catch (e: DateTimeParseException) {
    throw ApiError(1, message)
}

/** The leave of leave_id with its teacher, if the teacher is of the current campus. */
private fun campusLeave(call: Call): Pair<JsonObject, JsonObject> {
    val leave = call.store.find("leaves", "leaveId", call.str("leave_id")) ?: throw ApiError(1, "请假不存在")
    val teacher = campusTeachers(call.store, call.user.s("campusId")).firstOrNull { it.s("teacherId") == leave.s("teacherId") }
        ?: throw ApiError(1, "请假不存在")
    return leave to teacher
}
