/*
 * The campus roll of the stand-in server (see StandInServer.kt), shared by the homework, content,
 * growth, page and statistics paths: a campus's classes (through its grades), their students and
 * parents, students as ClassFunctionDetailStudentInfo, cursor paging and the time stamps those
 * paths write.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object CampusRoll {
    private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun now(): String = LocalDateTime.now().format(STAMP)

    fun today(): String = LocalDate.now().toString()

    /** Minutes between two "yyyy-MM-dd HH:mm:ss" stamps, rounded up; 0 when either does not parse. */
    fun minutes(from: String, to: String): Int = try {
        val seconds = java.time.Duration.between(LocalDateTime.parse(from, STAMP), LocalDateTime.parse(to, STAMP)).seconds
        if (seconds <= 0) 0 else ((seconds + 59) / 60).toInt()
    } catch (e: Exception) {
        0
    }

    /** The classes of the campus, grade by grade. */
    fun classes(store: Store, campusId: String): List<JsonObject> =
        store.table("grades").filter { it.s("campusId") == campusId }
            .flatMap { grade -> store.table("classes").filter { it.s("gradeId") == grade.s("gradeId") } }

    fun className(store: Store, classId: String): String = store.find("classes", "classId", classId)?.s("className") ?: ""

    fun students(store: Store, classIds: Collection<String>): List<JsonObject> =
        store.table("students").filter { it.s("classId") in classIds }

    fun campusStudents(store: Store, campusId: String): List<JsonObject> =
        students(store, classes(store, campusId).map { it.s("classId") })

    fun patriarchs(store: Store, students: List<JsonObject>): List<JsonObject> {
        val ids = students.map { it.s("studentId") }.toSet()
        return store.table("patriarchs").filter { it.s("studentId") in ids }
    }

    fun userName(store: Store, uid: String): String = store.find("users", "uid", uid)?.s("name") ?: ""

    /** A student as ClassFunctionDetailStudentInfo. */
    fun studentInfo(store: Store, student: JsonObject): JsonObject = obj("studentId" to student.s("studentId"),
        "studentName" to student.s("name"), "studentPic" to student.s("picture"),
        "className" to className(store, student.s("classId")), "gender" to student.s("gender"))

    /** The numeric value of an id field, for ordering. */
    fun num(row: JsonObject, field: String): Long = row.s(field).toLongOrNull() ?: 0L

    /** The page size asked for in "rows" (or the given key), else the default. */
    fun rows(call: Call, key: String = "rows", default: Int = 20): Int = call.str(key).toIntOrNull()?.takeIf { it > 0 } ?: default

    /**
     * At most count rows that follow the cursor row in the list's order; the cursors "" and "0"
     * start at the top, and an unknown cursor gives nothing.
     */
    fun <T> page(rows: List<T>, cursor: String, count: Int, id: (T) -> String): List<T> {
        val start = if (cursor.isEmpty() || cursor == "0") 0
        else rows.indexOfFirst { id(it) == cursor }.let { if (it < 0) rows.size else it + 1 }
        return rows.drop(start).take(count)
    }
}
