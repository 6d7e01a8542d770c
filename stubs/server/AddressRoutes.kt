/*
 * Stand-in server paths for the address book and the check-in photos (see StandInServer.kt): the
 * teachers of the campus, a baby's parents, the check-in photo upload, and setting or reading a
 * teacher's or a parent's check-in photo. A teacher's photo lives in its teachers row (checkinPhoto,
 * photoAuditStatus "0" waiting for the teacher | "1" confirmed | "2" refused, photoUploadTime,
 * photoUploadTeacher, photoAuditTime); a parent's in its patriarchs row (picture and the same photo
 * fields). Setting a teacher's photo sends that teacher a type "0" message (MessageRoutes.kt).
 */
package standin.server

import com.google.gson.JsonObject

fun addressRoutes(server: StandInServer) {
    server.route("/addressBook/teacherList") { call ->
        val (confirm, unConfirm) = campusTeachers(call.store, call.user.s("campusId"))
            .partition { it.s("checkinPhoto").isNotEmpty() && it.s("photoAuditStatus") == "1" }
        obj("authority" to "1", "confirm" to confirm.map { teacherAddress(it) }, "unConfirm" to unConfirm.map { teacherAddress(it) })
    }

    server.route("/principal/address-book/baby-list") { call ->
        CampusScope.classes(call.store, call.user.s("campusId")).map { row ->
            obj("classId" to row.s("classId"), "className" to row.s("className"),
                "studentList" to call.store.table("students").filter { it.s("classId") == row.s("classId") }.map { CampusScope.studentObj(call.store, it) })
        }
    }

    server.route("/addressBook/babyPatriarch") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("student_id"))
        val row = call.store.find("classes", "classId", student.s("classId"))
        obj("name" to student.s("name"), "className" to (row?.s("className") ?: ""), "gender" to student.s("gender"), "authority" to "1",
            "birthday" to student.s("birthday"), "picture" to student.s("picture"),
            "patriarch" to CampusScope.patriarchs(call.store, student).map { p ->
                obj("id" to p.s("patriarchId"), "name" to p.s("name"), "picture" to p.s("picture"), "phone" to p.s("phone"),
                    "relation" to p.s("relation"), "isActive" to p.s("isActive"), "auditStatus" to p.s("photoAuditStatus"),
                    "teacherId" to "", "teacherName" to "", "checkinPhoto" to p.s("picture"), "mobile" to p.s("phone"))
            })
    }

    // Code 2100 makes the camera screen offer a retake.
    server.route("/principal/file/upload-checkin-photo") { call ->
        val upload = call.files.firstOrNull()
        if (upload == null || !isImage(upload)) throw ApiError(2100, "照片无法识别，请重新上传清晰正面免冠照")
        obj("file" to call.store.keep(upload, call.baseUrl))
    }

    server.route("/checkIn/editTeacherCheckInPhoto") { call ->
        val teacher = campusTeacher(call, call.str("teacher_id"))
        setPhoto(call, teacher, "checkinPhoto")
        removePhotoMessages(call.store, teacher.s("teacherId"))
        if (teacher.s("checkinPhoto").isNotEmpty()) addPhotoMessage(call.store, teacher, CampusScope.userName(call))
        JsonObject()
    }

    server.route("/checkIn/editPatriarchCheckInPhoto") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("student_id"))
        val patriarch = CampusScope.patriarchs(call.store, student).firstOrNull { it.s("patriarchId") == call.str("patriarch_id") }
            ?: throw ApiError(1, "家长不存在")
        setPhoto(call, patriarch, "picture")
        JsonObject()
    }

    server.route("/checkIn/teacherCheckInPhoto") { call ->
        val teacher = campusTeacher(call, call.str("teacher_id"))
        obj("name" to teacher.s("name"), "mobile" to teacher.s("mobile"), "checkinPhoto" to teacher.s("checkinPhoto"),
            "uploadTime" to teacher.s("photoUploadTime"), "uploadTeacher" to teacher.s("photoUploadTeacher"),
            "auditStatus" to teacher.s("photoAuditStatus"), "isActive" to teacher.s("isActive"), "picture" to teacher.s("image"),
            "relation" to "老师", "patriarchId" to "", "patriarchName" to "", "studentName" to "", "studentId" to "",
            "teacherName" to teacher.s("name"), "auditTime" to teacher.s("photoAuditTime"))
    }

    server.route("/checkIn/getPatriarchCheckInPhoto") { call ->
        val student = CampusScope.student(call.store, call.user.s("campusId"), call.str("student_id"))
        val p = CampusScope.patriarchs(call.store, student).firstOrNull { it.s("patriarchId") == call.str("patriarch_id") }
            ?: throw ApiError(1, "家长不存在")
        obj("name" to p.s("name"), "mobile" to p.s("phone"), "checkinPhoto" to p.s("picture"), "uploadTime" to p.s("photoUploadTime"),
            "uploadTeacher" to p.s("photoUploadTeacher"), "auditStatus" to p.s("photoAuditStatus"), "isActive" to p.s("isActive"),
            "picture" to p.s("picture"), "relation" to p.s("relation"), "patriarchId" to p.s("patriarchId"), "patriarchName" to p.s("name"),
            "studentName" to student.s("name"), "studentId" to student.s("studentId"), "teacherName" to "", "auditTime" to p.s("photoAuditTime"))
    }
}

private fun campusTeacher(call: Call, teacherId: String): JsonObject =
    campusTeachers(call.store, call.user.s("campusId")).firstOrNull { it.s("teacherId") == teacherId } ?: throw ApiError(1, "老师不存在")

private fun teacherAddress(t: JsonObject) = obj("id" to t.s("teacherId"), "name" to t.s("name"), "picture" to t.s("image"),
    "phone" to t.s("mobile"), "relation" to "老师", "isActive" to t.s("isActive"), "auditStatus" to t.s("photoAuditStatus"),
    "teacherId" to t.s("teacherId"), "teacherName" to t.s("name"), "checkinPhoto" to t.s("checkinPhoto"), "mobile" to t.s("mobile"))

/** Puts checkin_photo into the row's photo field, waiting for its owner's confirmation; "" removes it. */
private fun setPhoto(call: Call, row: JsonObject, field: String) {
    val photo = call.str("checkin_photo")
    row.addProperty(field, photo)
    row.addProperty("photoAuditStatus", if (photo.isEmpty()) "" else "0")
    row.addProperty("photoUploadTime", if (photo.isEmpty()) "" else CampusScope.now())
    row.addProperty("photoUploadTeacher", if (photo.isEmpty()) "" else CampusScope.userName(call))
    row.addProperty("photoAuditTime", "")
}

/** JPEG, PNG, GIF, BMP or WebP by its first bytes (the app sends every file as octet-stream). */
private fun isImage(upload: Upload): Boolean {
    val b = upload.bytes
    fun starts(vararg sig: Int) = b.size >= sig.size && sig.indices.all { (b[it].toInt() and 0xff) == sig[it] }
    return starts(0xff, 0xd8, 0xff) || starts(0x89, 0x50, 0x4e, 0x47) || starts(0x47, 0x49, 0x46) || starts(0x42, 0x4d) ||
        (starts(0x52, 0x49, 0x46, 0x46) && b.size > 12 && String(b, 8, 4, Charsets.US_ASCII) == "WEBP")
}
