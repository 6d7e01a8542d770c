/*
 * Stand-in server paths for the campus structure: grades, classes, their teachers and students
 * (see StandInServer.kt). Tables: grades {gradeId, campusId, gradeName}, classes {classId, gradeId,
 * className, studentLimit, headTeacherId, teacherIds}, teachers, students {studentId, classId, name,
 * gender, birthday, picture}. CampusScope below holds the lookups the other route files share.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun campusRoutes(server: StandInServer) {
    server.route("/class/gradeClassStudents") { call ->
        CampusScope.grades(call.store, call.user.s("campusId")).map { gradeJson(call.store, it) }
    }

    server.route("/class/gradeList") { call ->
        CampusScope.grades(call.store, call.user.s("campusId")).map { gradeJson(call.store, it) }
    }

    server.route("/class/teacherList") { call ->
        campusTeachers(call.store, call.user.s("campusId")).map { teacherJson(it) }
    }

    server.route("/class/addGrade") { call ->
        val name = call.need("grade_name", "请输入年级名称")
        val campusId = call.user.s("campusId")
        if (CampusScope.grades(call.store, campusId).any { it.s("gradeName") == name }) throw ApiError(1, "年级“$name”已存在")
        val grade = obj("gradeId" to call.store.nextId("grades", "gradeId"), "campusId" to campusId, "gradeName" to name)
        call.store.table("grades").add(grade)
        gradeJson(call.store, grade)
    }

    server.route("/class/updateGrade") { call ->
        val grade = campusGrade(call, call.str("grade_id"))
        val name = call.need("grade_name", "请输入年级名称")
        if (CampusScope.grades(call.store, grade.s("campusId")).any { it.s("gradeName") == name && it.s("gradeId") != grade.s("gradeId") }) {
            throw ApiError(1, "年级“$name”已存在")
        }
        grade.addProperty("gradeName", name)
        JsonObject()
    }

    server.route("/class/deleteGrade") { call ->
        val grade = campusGrade(call, call.str("grade_id"))
        if (call.store.table("classes").any { it.s("gradeId") == grade.s("gradeId") }) {
            throw ApiError(1, "该年级下存在班级，请先删除班级再删除年级")
        }
        call.store.table("grades").remove(grade)
        JsonObject()
    }

    server.route("/class/addClass") { call ->
        val grade = campusGrade(call, call.str("grade_id"))
        val teacherId = headTeacher(call)
        val row = obj("classId" to call.store.nextId("classes", "classId"), "gradeId" to grade.s("gradeId"),
            "className" to call.need("class_name", "请输入班级名称"), "studentLimit" to studentLimit(call),
            "headTeacherId" to teacherId, "teacherIds" to listOfNotNull(teacherId.ifEmpty { null }))
        call.store.table("classes").add(row)
        gradeJson(call.store, grade)
    }

    server.route("/class/updateClass") { call ->
        val row = campusClass(call, call.str("class_id"))
        val grade = campusGrade(call, call.str("grade_id"))
        row.addProperty("className", call.need("class_name", "请输入班级名称"))
        row.addProperty("gradeId", grade.s("gradeId"))
        row.addProperty("studentLimit", studentLimit(call))
        if (call.query.has("teacher_id")) {
            val teacherId = headTeacher(call)
            val teacherIds = row.list("teacherIds").filter { it != row.s("headTeacherId") }.toMutableList()
            if (teacherId.isNotEmpty() && teacherId !in teacherIds) teacherIds.add(0, teacherId)
            row.addProperty("headTeacherId", teacherId)
            row.add("teacherIds", toJson(teacherIds))
        }
        JsonObject()
    }

    server.route("/class/deleteClass") { call ->
        val row = campusClass(call, call.str("class_id"))
        if (row.s("headTeacherId").isNotEmpty() || row.list("teacherIds").isNotEmpty() ||
            call.store.table("students").any { it.s("classId") == row.s("classId") }) {
            throw ApiError(1, "该班级下存在老师或学生，请先删除老师和学生再删除班级")
        }
        call.store.table("classes").remove(row)
        JsonObject()
    }

    // GradeInfo and Classes read the same JSON.
    server.route("/class/userClass") { call ->
        CampusScope.grades(call.store, call.user.s("campusId")).map { grade ->
            obj("gradeId" to grade.s("gradeId"), "gradeName" to grade.s("gradeName"), "isSelected" to false,
                "classes" to CampusScope.gradeClasses(call.store, grade.s("gradeId")).map {
                    obj("id" to it.s("classId"), "gradeId" to it.s("gradeId"), "className" to it.s("className"), "isSelected" to false)
                })
        }
    }

    // "ids" names one class, though the app's key is plural.
    server.route("/class/students") { call ->
        val classIds = call.str("ids").split(",")
        val campusClasses = CampusScope.classes(call.store, call.user.s("campusId")).map { it.s("classId") }
        call.store.table("students").filter { it.s("classId") in classIds && it.s("classId") in campusClasses }.map {
            obj("id" to it.s("studentId"), "name" to it.s("name"), "picture" to it.s("picture"), "isChecked" to false)
        }
    }
}

private fun campusGrade(call: Call, gradeId: String): JsonObject =
    CampusScope.grades(call.store, call.user.s("campusId")).firstOrNull { it.s("gradeId") == gradeId }
        ?: throw ApiError(1, "年级不存在")

private fun campusClass(call: Call, classId: String): JsonObject =
    CampusScope.classes(call.store, call.user.s("campusId")).firstOrNull { it.s("classId") == classId }
        ?: throw ApiError(1, "班级不存在")

private fun studentLimit(call: Call): String {
    val limit = call.need("student_limit", "请输入学生数量")
    if (limit.toIntOrNull() == null) throw ApiError(1, "学生数量须为数字")
    return limit
}

/** The head teacher named by teacher_id ("" for none); it must be a teacher of the campus. */
private fun headTeacher(call: Call): String {
    val teacherId = call.str("teacher_id")
    if (teacherId.isNotEmpty() && campusTeachers(call.store, call.user.s("campusId")).none { it.s("teacherId") == teacherId }) {
        throw ApiError(1, "老师不存在")
    }
    return teacherId
}

private fun teacherJson(teacher: JsonObject?) = obj("teacherId" to (teacher?.s("teacherId") ?: ""), "image" to (teacher?.s("image") ?: ""),
    "teacherName" to (teacher?.s("name") ?: ""), "checkinPhoto" to (teacher?.s("checkinPhoto") ?: ""))

/** A Grade with its classes; each class lists its head teacher (type "2"), teachers ("1") and students ("0"). */
private fun gradeJson(store: Store, grade: JsonObject) = obj("gradeId" to grade.s("gradeId"), "gradeName" to grade.s("gradeName"),
    "classes" to CampusScope.gradeClasses(store, grade.s("gradeId")).map { row ->
        val head = store.find("teachers", "teacherId", row.s("headTeacherId").ifEmpty { null })
        val teachers = row.list("teacherIds").filter { it != row.s("headTeacherId") }.mapNotNull { store.find("teachers", "teacherId", it) }
        val students = store.table("students").filter { it.s("classId") == row.s("classId") }
        val members = listOfNotNull(head).map { obj("id" to it.s("teacherId"), "name" to it.s("name"), "picture" to it.s("image"), "type" to "2") } +
            teachers.map { obj("id" to it.s("teacherId"), "name" to it.s("name"), "picture" to it.s("image"), "type" to "1") } +
            students.map { obj("id" to it.s("studentId"), "name" to it.s("name"), "picture" to it.s("picture"), "type" to "0") }
        obj("id" to row.s("classId"), "teacher" to teacherJson(head), "students" to members, "className" to row.s("className"),
            "gradeId" to row.s("gradeId"), "studentLimit" to row.s("studentLimit"), "studentCount" to students.size.toString())
    })

/** Campus-scoped lookups and small helpers shared by the route files. */
object CampusScope {
    private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    fun now(): String = LocalDateTime.now().format(TIME)

    fun grades(store: Store, campusId: String) = store.table("grades").filter { it.s("campusId") == campusId }

    fun gradeClasses(store: Store, gradeId: String) = store.table("classes").filter { it.s("gradeId") == gradeId }

    fun classes(store: Store, campusId: String): List<JsonObject> {
        val gradeIds = grades(store, campusId).map { it.s("gradeId") }
        return store.table("classes").filter { it.s("gradeId") in gradeIds }
    }

    fun students(store: Store, campusId: String): List<JsonObject> {
        val classIds = classes(store, campusId).map { it.s("classId") }
        return store.table("students").filter { it.s("classId") in classIds }
    }

    /** The student of the id if it is in the campus, else a business error. */
    fun student(store: Store, campusId: String, studentId: String): JsonObject =
        students(store, campusId).firstOrNull { it.s("studentId") == studentId } ?: throw ApiError(1, "学生不存在")

    fun patriarchs(store: Store, student: JsonObject) = store.table("patriarchs").filter { it.s("studentId") == student.s("studentId") }

    /** The classes a teacher heads or teaches in, as TeacherClass {id, gradeId, className}. */
    fun teacherClasses(store: Store, teacherId: String) = store.table("classes")
        .filter { it.s("headTeacherId") == teacherId || teacherId in it.list("teacherIds") }
        .map { obj("id" to it.s("classId"), "gradeId" to it.s("gradeId"), "className" to it.s("className")) }

    /** The signed-in user's own teacher row in the current campus, if any. */
    fun userTeacher(call: Call): JsonObject? = campusTeachers(call.store, call.user.s("campusId")).firstOrNull { it.s("uid") == call.user.s("uid") }

    /** The signed-in user's name as shown on what they do: the teacher name, else the account name. */
    fun userName(call: Call): String =
        userTeacher(call)?.s("name") ?: call.store.find("users", "uid", call.user.s("uid"))?.s("name") ?: ""

    /** A StudentObj of the student, with the given medicine reminders. */
    fun studentObj(store: Store, student: JsonObject, medicineList: List<JsonObject> = emptyList()): JsonObject {
        val row = store.find("classes", "classId", student.s("classId"))
        val grade = store.find("grades", "gradeId", row?.s("gradeId"))
        val campus = store.find("campuses", "campusId", grade?.s("campusId"))
        val active = store.table("patriarchs").any { it.s("studentId") == student.s("studentId") && it.s("isActive") == "1" }
        return obj("studentName" to student.s("name"), "gender" to student.s("gender"), "birthday" to student.s("birthday"),
            "picture" to student.s("picture"), "spell" to "", "studentId" to student.s("studentId"), "createUid" to "",
            "nurseryId" to (campus?.s("nurseryId") ?: ""), "campusId" to (campus?.s("campusId") ?: ""), "graduationTime" to "",
            "preGrade" to "", "studentStatus" to "1", "preEntranceTime" to "",
            "classObj" to obj("classId" to student.s("classId"), "className" to (row?.s("className") ?: ""), "gradeId" to (row?.s("gradeId") ?: "")),
            "gradeObj" to obj("gradeName" to (grade?.s("gradeName") ?: ""), "gradeId" to (grade?.s("gradeId") ?: ""), "studentList" to emptyList<Any>()),
            "mDate" to "", "medicineList" to medicineList, "activeStatus" to if (active) "1" else "0")
    }

    /**
     * One page of rows in the order given: the rows after the one whose idField is cursor ("" or
     * "0": from the start), at most size of them (all when size is not a number).
     */
    fun page(rows: List<JsonObject>, idField: String, cursor: String, size: String): List<JsonObject> {
        val start = if (cursor.isEmpty() || cursor == "0") 0 else rows.indexOfFirst { it.s(idField) == cursor }.let { if (it < 0) return emptyList() else it + 1 }
        return rows.drop(start).take(size.toIntOrNull() ?: rows.size)
    }
}
