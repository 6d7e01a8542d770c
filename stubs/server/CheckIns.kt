/*
 * The stand-in server's check-in model (see StandInServer.kt): records in the "checkins" table,
 * {personType "T" teacher | "S" student, personId, date yyyy-MM-dd, signStatus, signTime, ...}.
 * signStatus: "0" absent, "1" normal, "2" late, "3" left early, "4" on leave, "5" made up.
 */
package standin.server

import com.google.gson.JsonObject

val STATUS_TEXT = listOf("缺勤", "正常", "迟到", "早退", "请假", "补勤")

fun checkIn(store: Store, personType: String, personId: String, date: String): JsonObject? =
    store.table("checkins").firstOrNull { it.s("personType") == personType && it.s("personId") == personId && it.s("date") == date }

/** The counts of a day over the given persons: total, attend, absent, late, early, leave, updatedAt. */
fun checkInCount(store: Store, personType: String, personIds: List<String>, date: String): JsonObject {
    val records = personIds.mapNotNull { checkIn(store, personType, it, date) }
    fun count(vararg status: String) = records.count { it.s("signStatus") in status }
    return obj(
        "total" to personIds.size.toString(),
        "attend" to count("1", "2", "3", "5").toString(),
        "absent" to (count("0") + personIds.size - records.size).toString(),
        "late" to count("2").toString(),
        "early" to count("3").toString(),
        "leave" to count("4").toString(),
        "updatedAt" to (records.map { it.s("date") + " " + it.s("signTime") }.maxOrNull() ?: "")
    )
}

fun campusTeachers(store: Store, campusId: String) = store.table("teachers").filter { it.s("campusId") == campusId }
