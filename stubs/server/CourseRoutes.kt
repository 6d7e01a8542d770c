/*
 * Stand-in server paths for the classes' lessons and the campus cookbook (see StandInServer.kt).
 * Both come from the seed. Tables lessons {lessonId, classId, day, lessonName, teacherName,
 * beginDate, endDate, content, remark}, cookbook {campusId, date, foodType (a number: 1 breakfast,
 * 2 snack, 3 lunch, 4 snack, 5 supper), content}.
 */
package standin.server

import com.google.gson.JsonObject

fun courseRoutes(server: StandInServer) {
    // The days of the month on which the class has lessons.
    server.route("/principal/classes-lessons/list") { call ->
        val month = call.need("month", "请选择月份")
        classLessons(call).map { it.s("day") }.filter { it.startsWith("$month-") }.distinct().sorted()
    }

    // The class's lessons of the day; an empty content when it has none.
    server.route("/principal/classes-lessons/detail") { call ->
        val day = call.need("day", "请选择日期")
        val lessons = classLessons(call).filter { it.s("day") == day }.sortedBy { it.s("beginDate") }
        val first = lessons.firstOrNull() ?: JsonObject()
        obj("remark" to lessons.map { it.s("remark") }.filter { it.isNotEmpty() }.joinToString("\n"), "lessonId" to first.s("lessonId"),
            "lessonName" to lessons.joinToString("、") { it.s("lessonName") }, "teacherName" to first.s("teacherName"),
            "beginDate" to first.s("beginDate"), "endDate" to (lessons.lastOrNull()?.s("endDate") ?: ""),
            "content" to lessons.joinToString("\n") { it.s("content") })
    }

    server.route("/cookbook/todayCookbook") { call ->
        val date = call.need("date", "请选择日期")
        call.store.table("cookbook").filter { it.s("campusId") == call.user.s("campusId") && it.s("date") == date }
            .sortedBy { it.get("foodType").asInt }.map { obj("content" to it.s("content"), "foodType" to it.get("foodType").asInt) }
    }
}

private fun classLessons(call: Call): List<JsonObject> {
    val row = CampusScope.classes(call.store, call.user.s("campusId")).firstOrNull { it.s("classId") == call.str("class_id") }
        ?: throw ApiError(1, "班级不存在")
    return call.store.table("lessons").filter { it.s("classId") == row.s("classId") }
}
