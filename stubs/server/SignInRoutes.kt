/*
 * Stand-in server paths for signing in and registering (see StandInServer.kt).
 */
package standin.server

import com.google.gson.JsonObject
import java.util.Random

/**
 * Serves sign-in and registration by six-digit codes kept in the codes table, one per phone and
 * purpose: sending replaces the earlier code and returns the new one in the answer, and a matching
 * check consumes it. Both paths end in signInInfo, which opens a session on the user's first
 * campus.
 */
private val random = Random()

fun signInRoutes(server: StandInServer) {
    server.route("/user/sendCode", open = true) { sendCode(server.store, it, "login") }
    server.route("/user/registerSendCode", open = true) { sendCode(server.store, it, "register") }

    server.route("/user/login", open = true) { call ->
        val store = server.store
        val phone = call.str("phone")
        checkCode(store, phone, "login", call.str("code"))
        val user = store.find("users", "phone", phone) ?: throw ApiError(1, "该手机号未注册")
        signInInfo(store, user, call.baseUrl)
    }

    server.route("/user/register", open = true) { call ->
        val store = server.store
        val phone = call.str("phone")
        checkCode(store, phone, "register", call.str("code"))
        // A phone that already has an account signs in to it.
        val user = store.find("users", "phone", phone) ?: JsonObject().also {
            it.addProperty("uid", store.nextId("users", "uid"))
            it.addProperty("phone", phone)
            it.addProperty("name", "")
            it.addProperty("isRegister", "1")
            store.table("users").add(it)
        }
        signInInfo(store, user, call.baseUrl)
    }
}

private fun sendCode(store: Store, call: Call, purpose: String): JsonObject {
    val phone = call.str("phone")
    if (phone.length != 11 || !phone.all { it.isDigit() }) throw ApiError(1, "请输入正确的手机号！")
    val code = String.format("%06d", random.nextInt(1000000))
    store.table("codes").removeIf { it.get("phone").asString == phone && it.get("purpose").asString == purpose }
    val row = JsonObject()
    row.addProperty("phone", phone)
    row.addProperty("purpose", purpose)
    row.addProperty("code", code)
    store.table("codes").add(row)
    val answer = JsonObject()
    answer.addProperty("phone", phone)
    answer.addProperty("code", code)
    return answer
}

private fun checkCode(store: Store, phone: String, purpose: String, code: String) {
    val sent = store.table("codes").firstOrNull { it.get("phone").asString == phone && it.get("purpose").asString == purpose }
    if (sent == null || sent.get("code").asString != code) throw ApiError(1, "验证码输入错误！")
    store.table("codes").remove(sent)
}

/** A new session of the user, on the user's first campus, as SignInInfo. */
fun signInInfo(store: Store, user: JsonObject, baseUrl: String): JsonObject {
    val campusId = user.getAsJsonArray("campusIds")?.firstOrNull()?.asString ?: ""
    val session = store.newSession(user.get("uid").asString, campusId)
    val campus = store.find("campuses", "campusId", campusId)
    val info = JsonObject()
    info.addProperty("uid", user.get("uid").asString)
    info.addProperty("token", session.get("token").asString)
    info.addProperty("campusId", campusId)
    info.addProperty("isRegister", user.get("isRegister").asString)
    info.addProperty("campusName", campus?.get("name")?.asString ?: "")
    info.addProperty("campusHomeUrl", if (campus == null) "" else baseUrl + "h5/campus/" + campusId)
    info.addProperty("invitebindUrl", if (campus == null) "" else baseUrl + "h5/invite/" + campusId)
    return info
}
