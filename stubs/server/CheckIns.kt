/*
 * The stand-in server's check-in model (see StandInServer.kt): records in the "checkins" table,
 * {personType "T" teacher | "S" student, personId, date yyyy-MM-dd, signStatus, signTime
 * (arrival HH:mm, "" if none), signOutTime (leaving HH:mm, "" if none), photo and outPhoto (the
 * snapshots of the two), note (why, for absent, leave and make-up days), leaveId (the approved
 * leave of a teacher's leave day), updatedAt (for records without times)}. Card or face devices
 * write them; here the seed does, and an approved leave (markLeave) turns its days to leave.
 * signStatus: "0" absent, "1" normal, "2" late, "3" left early, "4" on leave, "5" made up.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDate

val STATUS_TEXT = listOf("缺勤", "正常", "迟到", "早退", "请假", "补勤")

val LEAVE_TYPE_TEXT = mapOf("1" to "事假", "2" to "病假")

fun checkIn(store: Store, personType: String, personId: String, date: String): JsonObject? =
    store.table("checkins").firstOrNull { it.s("personType") == personType && it.s("personId") == personId && it.s("date") == date }

/**
 * The counts of a day over the given persons: total, attend, absent, late, early, leave, updatedAt.
 * Up to today a person without a record counts as absent.
 */
fun checkInCount(store: Store, personType: String, personIds: List<String>, date: String): JsonObject {
    val records = personIds.mapNotNull { checkIn(store, personType, it, date) }
    fun count(vararg status: String) = records.count { it.s("signStatus") in status }
    val missing = if (date <= LocalDate.now().toString()) personIds.size - records.size else 0
    return obj(
        "total" to personIds.size.toString(),
        "attend" to count("1", "2", "3", "5").toString(),
        "absent" to (count("0") + missing).toString(),
        "late" to count("2").toString(),
        "early" to count("3").toString(),
        "leave" to count("4").toString(),
        "updatedAt" to (records.map { recordTime(it) }.maxOrNull() ?: "")
    )
}

fun campusTeachers(store: Store, campusId: String) = store.table("teachers").filter { it.s("campusId") == campusId }

/** When the record last changed ("yyyy-MM-dd HH:mm"): its latest punch, else its updatedAt. */
fun recordTime(record: JsonObject): String {
    val time = listOf(record.s("signTime"), record.s("signOutTime")).maxOrNull()!!
    return if (time.isEmpty()) record.s("updatedAt").take(16) else record.s("date") + " " + time
}

/** The day's status of a person: the record's, else absent up to today and "" after it. */
fun dayStatus(record: JsonObject?, date: String) = record?.s("signStatus") ?: if (date <= LocalDate.now().toString()) "0" else ""

/**
 * A CheckinData row of a teacher (personType "T") or student ("S") for the day's record, or of a
 * teacher's leave (leave given, record null).
 */
fun checkinDataJson(store: Store, personType: String, person: JsonObject, date: String, record: JsonObject?, leave: JsonObject?): JsonObject {
    val teacher = personType == "T"
    val id = person.s(if (teacher) "teacherId" else "studentId")
    val picture = person.s(if (teacher) "image" else "picture")
    val classes = if (teacher) CampusScope.teacherClasses(store, id)
        else listOfNotNull(store.find("classes", "classId", person.s("classId"))).map {
            obj("id" to it.s("classId"), "gradeId" to it.s("gradeId"), "className" to it.s("className"))
        }
    return obj("id" to (leave?.s("leaveId") ?: id), "name" to person.s("name"), "picture" to picture,
        "signStatus" to if (leave != null) "4" else dayStatus(record, date), "signDate" to date,
        "signTime" to listOfNotNull(record?.s("signTime"), record?.s("signOutTime")).filter { it.isNotEmpty() },
        "leaveType" to (leave?.s("type") ?: ""), "type" to (leave?.s("type") ?: ""), "auditStatus" to (leave?.s("auditStatus") ?: ""),
        "updatedAt" to (leave?.s("createdAt") ?: record?.let { recordTime(it) } ?: ""),
        "teacherName" to if (teacher) person.s("name") else "", "teacherId" to if (teacher) id else "",
        "teacherImage" to if (teacher) picture else "", "classes" to classes, "leaveId" to (leave?.s("leaveId") ?: record?.s("leaveId") ?: ""),
        "data" to emptyList<String>(), "leaveTime" to (leave?.let { leaveTime(it) } ?: ""), "auditMsg" to (leave?.s("auditMsg") ?: ""),
        "content" to (leave?.s("content") ?: ""), "auditTime" to (leave?.s("auditTime") ?: ""))
}

fun leaveTime(leave: JsonObject) = leave.s("startTime") + " 至 " + leave.s("endTime")

/** The SignData rows of a record for the day's detail: its punches with their snapshots, or why there are none. */
fun signData(store: Store, record: JsonObject): List<JsonObject> {
    val teacher = record.s("personType") == "T"
    val status = record.s("signStatus")
    fun row(signStatus: String, time: String, photo: String, title: String, lines: List<String>) =
        obj("signStatus" to signStatus, "signDate" to time, "checkinPhoto" to photo, "signContent" to obj("title" to title, "content" to lines))
    // Who brought or fetched a child: the first parent in the morning, the last one in the afternoon.
    fun by(first: Boolean): String {
        val student = store.find("students", "studentId", record.s("personId"))
        val parents = store.table("patriarchs").filter { it.s("studentId") == record.s("personId") }
        val parent = (if (first) parents.firstOrNull() else parents.lastOrNull()) ?: return "家长"
        return (student?.s("name") ?: "") + parent.s("relation")
    }
    val rows = ArrayList<JsonObject>()
    when (status) {
        "0" -> rows.add(row("0", "", "", "缺勤", listOf(record.s("note").ifEmpty { "当日无打卡记录" })))
        "4" -> {
            val leave = store.find("leaves", "leaveId", record.s("leaveId").ifEmpty { null })
            rows.add(row("4", "", "", "请假", if (leave == null) listOf("请假原因：" + record.s("note").ifEmpty { "无" })
                else listOf("请假类型：" + (LEAVE_TYPE_TEXT[leave.s("type")] ?: ""), "请假时间：" + leaveTime(leave),
                    "请假原因：" + leave.s("content").ifEmpty { "无" })))
        }
    }
    if (record.s("signTime").isNotEmpty() && status != "4") {
        if (status == "5") rows.add(row("5", record.s("signTime"), "", "补勤",
            listOf("补卡时间：" + record.s("signTime"), "补卡原因：" + record.s("note").ifEmpty { "无" })))
        else rows.add(row(if (status == "2") "2" else "1", record.s("signTime"), record.s("photo"), if (teacher) "上班打卡" else "入园打卡",
            listOf(if (teacher) "打卡方式：人脸识别" else "送园人：" + by(true))))
    }
    if (record.s("signOutTime").isNotEmpty() && status != "4") {
        rows.add(row(if (status == "3") "3" else "1", record.s("signOutTime"), record.s("outPhoto"), if (teacher) "下班打卡" else "离园打卡",
            listOf(if (teacher) "打卡方式：人脸识别" else "接园人：" + by(false))))
    }
    return rows
}

/** The MonthCheckIn rows of a person in a month ("yyyy-MM"): the day of month and its status. */
fun monthCheckIns(store: Store, personType: String, personId: String, month: String) = store.table("checkins")
    .filter { it.s("personType") == personType && it.s("personId") == personId && it.s("date").startsWith("$month-") }
    .sortedBy { it.s("date") }
    .map { obj("day" to it.s("date").substring(8).toInt().toString(), "signStatus" to it.s("signStatus"), "auditStatus" to "") }

/** An approved leave: the teacher's records of every day it covers become leave days ("4"); punches stay recorded. */
fun markLeave(store: Store, leave: JsonObject) {
    var day = LocalDate.parse(leave.s("startTime").take(10))
    val end = LocalDate.parse(leave.s("endTime").take(10))
    while (!day.isAfter(end)) {
        val date = day.toString()
        val record = checkIn(store, "T", leave.s("teacherId"), date)
            ?: obj("personType" to "T", "personId" to leave.s("teacherId"), "date" to date).also { store.table("checkins").add(it) }
        listOf("signStatus" to "4", "note" to leave.s("content"), "leaveId" to leave.s("leaveId"), "updatedAt" to CampusScope.now())
            .forEach { (k, v) -> record.addProperty(k, v) }
        day = day.plusDays(1)
    }
}
