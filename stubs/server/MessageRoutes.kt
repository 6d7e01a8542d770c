/*
 * Stand-in server paths for messages (see StandInServer.kt). Table messages {msgId (the infoId the
 * app sees), campusId, box "audit" | "daily", recipientUid ("" for whoever runs the campus), type
 * ("0" confirm your check-in photo; else the kind of what is audited, "1" for daily notes), refTable,
 * refField, refId (the row the message is about), title, teacherName (the sender), content,
 * createdAt, auditStatus, auditMsg, auditTime, isRead, detailAddr, icon}. Audit messages are pending
 * at "1" and passed "2" or rejected "3"; photo messages wait at "0" and take the photo's answer.
 * Also the user's own check-in photo (the teachers row of the user in the current campus).
 */
package standin.server

import com.google.gson.JsonObject

/**
 * Sends the campus an audit message (pending, "1") about the row refTable.refField == refId, and
 * drops an earlier pending one about the same row. Auditing it (/principal/message/audit) sets
 * auditStatus ("2" passed, "3" rejected), auditMsg and auditTime on the message and on that row.
 */
fun addAuditMessage(store: Store, campusId: String, type: String, title: String, teacherName: String, detailAddr: String,
                    refTable: String, refField: String, refId: String): JsonObject {
    store.table("messages").removeIf { it.s("box") == "audit" && it.s("auditStatus") == "1" && it.s("refTable") == refTable && it.s("refId") == refId }
    val message = obj("msgId" to store.nextId("messages", "msgId"), "campusId" to campusId, "box" to "audit", "recipientUid" to "",
        "type" to type, "refTable" to refTable, "refField" to refField, "refId" to refId, "title" to title, "teacherName" to teacherName,
        "content" to "", "createdAt" to CampusScope.now(), "auditStatus" to "1", "auditMsg" to "", "auditTime" to "", "isRead" to "0",
        "detailAddr" to detailAddr, "icon" to "")
    store.table("messages").add(message)
    return message
}

/** Asks the teacher (its user, if it has one) to confirm the check-in photo just set. */
fun addPhotoMessage(store: Store, teacher: JsonObject, uploader: String) {
    store.table("messages").add(obj("msgId" to store.nextId("messages", "msgId"), "campusId" to teacher.s("campusId"), "box" to "audit",
        "recipientUid" to teacher.s("uid"), "type" to "0", "refTable" to "teachers", "refField" to "teacherId", "refId" to teacher.s("teacherId"),
        "title" to "请确认您的考勤照片", "teacherName" to uploader, "content" to "", "createdAt" to CampusScope.now(), "auditStatus" to "0",
        "auditMsg" to "", "auditTime" to "", "isRead" to "0", "detailAddr" to "", "icon" to ""))
}

/** Drops the teacher's photo messages that still wait for an answer. */
fun removePhotoMessages(store: Store, teacherId: String) {
    store.table("messages").removeIf { it.s("type") == "0" && it.s("refId") == teacherId && it.s("auditStatus") == "0" }
}

fun messageRoutes(server: StandInServer) {
    // Photo messages are listed to their teacher's user until answered.
    server.route("/principal/message/audit-message-list") { call ->
        call.store.table("messages").filter {
            it.s("box") == "audit" && it.s("campusId") == call.user.s("campusId") &&
                if (it.s("type") == "0") it.s("recipientUid") == call.user.s("uid") && it.s("auditStatus") == "0" else it.s("recipientUid").isEmpty()
        }.sortedByDescending { it.s("msgId").toLong() }.map { messageJson(it, call.baseUrl) }
    }

    server.route("/principal/message/push-message-list") { call ->
        val rows = call.store.table("messages").filter {
            it.s("box") == "daily" && it.s("campusId") == call.user.s("campusId") && it.s("recipientUid") in listOf("", call.user.s("uid"))
        }.sortedByDescending { it.s("msgId").toLong() }
        CampusScope.page(rows, "msgId", call.str("last_id"), call.str("rows")).map { messageJson(it, call.baseUrl) }
    }

    server.route("/principal/message/audit") { call ->
        val message = campusMessage(call, "audit")
        val status = call.str("status")
        if (message.s("type") == "0") throw ApiError(1, "该消息无需审核")
        if (status != "2" && status != "3") throw ApiError(1, "审核状态不正确")
        if (message.s("auditStatus") != "1") throw ApiError(1, "该信息已审核")
        val audited = listOf("auditStatus" to status, "auditMsg" to call.str("audit_msg"), "auditTime" to CampusScope.now())
        val ref = if (message.s("refTable").isEmpty()) null else call.store.find(message.s("refTable"), message.s("refField"), message.s("refId"))
        val rows = listOfNotNull(message, ref)
        rows.forEach { row -> audited.forEach { (k, v) -> row.addProperty(k, v) } }
        message.addProperty("isRead", "1")
        JsonObject()
    }

    server.route("/principal/message/read-push-message") { call ->
        campusMessage(call, "daily").addProperty("isRead", "1")
        JsonObject()
    }

    server.route("/message/index") { call ->
        obj("checkInPhoto" to (CampusScope.userTeacher(call)?.s("checkinPhoto") ?: ""))
    }

    server.route("/checkIn/myCheckInPhoto") { call ->
        val t = ownTeacher(call)
        obj("name" to t.s("name"), "mobile" to t.s("mobile"), "checkinPhoto" to t.s("checkinPhoto"), "uploadTime" to t.s("photoUploadTime"),
            "auditTime" to t.s("photoAuditTime"), "uploadTeacher" to t.s("photoUploadTeacher"), "auditStatus" to t.s("photoAuditStatus"),
            "isActive" to t.s("isActive"))
    }

    server.route("/checkIn/auditMyCheckInPhoto") { call ->
        val t = ownTeacher(call)
        val status = call.str("audit_status")
        if (status != "1" && status != "2") throw ApiError(1, "确认状态不正确")
        if (t.s("checkinPhoto").isEmpty() || t.s("photoAuditStatus") != "0") throw ApiError(1, "没有待确认的照片")
        val now = CampusScope.now()
        t.addProperty("photoAuditStatus", status)
        t.addProperty("photoAuditTime", now)
        call.store.table("messages").filter { it.s("type") == "0" && it.s("refId") == t.s("teacherId") && it.s("auditStatus") == "0" }.forEach {
            it.addProperty("auditStatus", status)
            it.addProperty("auditTime", now)
            it.addProperty("isRead", "1")
        }
        JsonObject()
    }

    // The page a message's detailAddr opens when it has none of its own.
    server.page("/h5/message/") { id, _ ->
        val message = server.store.find("messages", "msgId", id)
        if (message == null) "<html><body><p>消息不存在</p></body></html>"
        else "<html><head><meta charset=\"utf-8\"><title>${html(message.s("title"))}</title></head><body><h3>${html(message.s("title"))}</h3>" +
            "<p>${html(message.s("teacherName"))} ${html(message.s("createdAt"))}</p>" +
            message.s("content").split("\n").joinToString("") { "<p>${html(it)}</p>" } + "</body></html>"
    }
}

private fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

private fun campusMessage(call: Call, box: String): JsonObject =
    call.store.table("messages").firstOrNull { it.s("msgId") == call.str("info_id") && it.s("box") == box && it.s("campusId") == call.user.s("campusId") }
        ?: throw ApiError(1, "消息不存在")

private fun ownTeacher(call: Call) = CampusScope.userTeacher(call) ?: throw ApiError(1, "您不是本校区的老师")

/** A Message; one without a page of its own (other than a photo message) opens the server's page of it. */
private fun messageJson(m: JsonObject, baseUrl: String): JsonObject {
    val addr = m.s("detailAddr").ifEmpty { if (m.s("type") != "0") baseUrl + "h5/message/" + m.s("msgId") else "" }
    return obj("title" to m.s("title"), "infoId" to m.s("msgId"), "auditStatus" to m.s("auditStatus"), "createdAt" to m.s("createdAt"),
        "teacherName" to m.s("teacherName"), "auditUrl" to addr, "type" to m.s("type"), "icon" to m.s("icon"), "detailAddr" to addr,
        "isRead" to m.s("isRead"), "detail_addr" to addr)
}
