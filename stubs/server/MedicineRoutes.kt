/*
 * Stand-in server paths for medicine reminders (see StandInServer.kt). Parents set the reminders
 * outside the app, so they come from the seed; teachers confirm them here. Table medicines
 * {medicineId, studentId, day, shouldTakenTime "HH:mm", remark, medicinePicture, details
 * [{medicineName, medicineUnits}], patriarchName, takenByTeacherId, takenByName, takenAt,
 * createdAt, updatedAt}. isTaken is worked out: "1" confirmed, "2" past its time, else "0".
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime

private val WEEK_NAMES = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

fun medicineRoutes(server: StandInServer) {
    // The campus's children with reminders that day, by grade.
    server.route("/principal/medicine/baby-list") { call ->
        val day = call.need("day", "请选择日期")
        val reminders = campusMedicines(call).filter { it.s("day") == day }.groupBy { it.s("studentId") }
        obj("gradeList" to CampusScope.grades(call.store, call.user.s("campusId")).mapNotNull { grade ->
            val classIds = CampusScope.gradeClasses(call.store, grade.s("gradeId")).map { it.s("classId") }
            val students = call.store.table("students").filter { it.s("classId") in classIds && it.s("studentId") in reminders }
            if (students.isEmpty()) null
            else obj("gradeName" to grade.s("gradeName"), "gradeId" to grade.s("gradeId"),
                "studentList" to students.map { CampusScope.studentObj(call.store, it, reminders.getValue(it.s("studentId")).sortedBy { m -> m.s("shouldTakenTime") }.map { m -> medicineJson(m) }) })
        })
    }

    server.route("/principal/medicine/list") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("studentId"))
        medicineList(call.store, student, call.need("day", "请选择日期"))
    }

    // The child's reminders up to the day, latest first.
    server.route("/principal/medicine/history") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("studentId"))
        val day = call.need("day", "请选择日期")
        val rows = call.store.table("medicines").filter { it.s("studentId") == student.s("studentId") && it.s("day") <= day }
            .sortedWith(compareByDescending<JsonObject> { it.s("day") + " " + it.s("shouldTakenTime") }.thenByDescending { it.s("medicineId").toLong() })
        obj("medicineList" to CampusScope.page(rows, "medicineId", call.str("lastId"), call.str("rows")).map { medicineJson(it) },
            "studentObj" to CampusScope.studentObj(call.store, student))
    }

    server.route("/principal/medicine/confirm") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("studentId"))
        val medicine = call.store.table("medicines").firstOrNull { it.s("medicineId") == call.str("medicineId") && it.s("studentId") == student.s("studentId") }
            ?: throw ApiError(1, "吃药提醒不存在")
        if (medicine.s("takenAt").isNotEmpty()) throw ApiError(1, "已确认吃药")
        val now = CampusScope.now()
        medicine.addProperty("takenByTeacherId", CampusScope.userTeacher(call)?.s("teacherId") ?: "")
        medicine.addProperty("takenByName", CampusScope.userName(call))
        medicine.addProperty("takenAt", now)
        medicine.addProperty("updatedAt", now)
        medicineList(call.store, student, medicine.s("day"))
    }

    server.route("/principal/medicine/calendar") { call ->
        val month = call.need("month", "请选择月份")
        campusMedicines(call).map { it.s("day") }.filter { it.startsWith("$month-") }.distinct().sorted()
    }

    // A JSON string: the latest day up to today with reminders, or "".
    server.route("/principal/medicine/history-last-day") { call ->
        val today = LocalDate.now().toString()
        campusMedicines(call).map { it.s("day") }.filter { it <= today }.maxOrNull() ?: ""
    }
}

private fun campusMedicines(call: Call): List<JsonObject> {
    val studentIds = CampusScope.students(call.store, call.user.s("campusId")).map { it.s("studentId") }.toSet()
    return call.store.table("medicines").filter { it.s("studentId") in studentIds }
}

private fun medicineList(store: Store, student: JsonObject, day: String) = obj(
    "medicineList" to store.table("medicines").filter { it.s("studentId") == student.s("studentId") && it.s("day") == day }
        .sortedBy { it.s("shouldTakenTime") }.map { medicineJson(it) },
    "studentObj" to CampusScope.studentObj(store, student))

private fun medicineJson(m: JsonObject): JsonObject {
    val due = LocalDateTime.parse(m.s("day") + "T" + m.s("shouldTakenTime"))
    val isTaken = when {
        m.s("takenAt").isNotEmpty() -> "1"
        due.isBefore(LocalDateTime.now()) -> "2"
        else -> "0"
    }
    return obj("remark" to m.s("remark"), "medicineId" to m.s("medicineId"), "medicinePicture" to m.s("medicinePicture"),
        "shouldTakenTime" to m.s("shouldTakenTime"), "patriarchName" to m.s("patriarchName"), "isTaken" to isTaken,
        "weekName" to WEEK_NAMES[due.dayOfWeek.value - 1], "isShow" to "1", "createdAt" to m.s("createdAt"),
        "updatedAt" to m.s("updatedAt"), "medicineDetailList" to m.getAsJsonArray("details"),
        "teacherObj" to obj("teacherId" to m.s("takenByTeacherId"), "name" to m.s("takenByName")), "mDate" to "", "isShowDate" to false)
}
