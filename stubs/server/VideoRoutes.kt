/*
 * Stand-in server paths for the school video (see StandInServer.kt): the campus's areas, their
 * cameras and the principal's watch records. Tables videoRegions {id, campusId, name}, cameras
 * {videoId, regionId, name, token, coverPic, openStartTime, openEndTime ("HH:mm", the daily
 * window), videoStatus "1" working, expireTime, playUrl}, watchRecords {watchRecordId, videoId,
 * viewerKind "teacher" | "patriarch", viewerId (teacherId | patriarchId), uid, startAt, lastAt}.
 * A camera is open ("1") while it works and the time of day is inside its window.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalTime
import java.time.format.DateTimeFormatter

fun videoRoutes(server: StandInServer) {
    server.route("/principal/video/region-list") { call ->
        campusRegions(call).map { region ->
            obj("id" to region.s("id"), "name" to region.s("name"), "videoList" to regionCameras(call.store, region.s("id")).map { cameraJson(it) })
        }
    }

    server.route("/principal/video/get-list-role") { call ->
        val region = campusRegions(call).firstOrNull { it.s("id") == call.str("regionId") } ?: throw ApiError(1, "区域不存在")
        CampusScope.page(regionCameras(call.store, region.s("id")), "videoId", call.str("lastId"), call.str("rows")).map { cameraJson(it) }
    }

    // Called every few seconds while a camera plays: the first call opens a record, later ones extend it.
    server.route("/principal/video/save-watch-record") { call ->
        val regionIds = campusRegions(call).map { it.s("id") }
        val camera = call.store.table("cameras").firstOrNull { it.s("videoId") == call.str("videoId") && it.s("regionId") in regionIds }
            ?: throw ApiError(1, "视频不存在")
        val now = CampusScope.now()
        val recordId = call.str("watchRecordId")
        val record = if (recordId.isEmpty()) {
            obj("watchRecordId" to call.store.nextId("watchRecords", "watchRecordId"), "videoId" to camera.s("videoId"),
                "viewerKind" to "teacher", "viewerId" to (CampusScope.userTeacher(call)?.s("teacherId") ?: ""), "uid" to call.user.s("uid"),
                "startAt" to now, "lastAt" to now).also { call.store.table("watchRecords").add(it) }
        } else {
            call.store.table("watchRecords").firstOrNull {
                it.s("watchRecordId") == recordId && it.s("videoId") == camera.s("videoId") && it.s("uid") == call.user.s("uid")
            } ?: throw ApiError(1, "观看记录不存在")
        }
        record.addProperty("lastAt", now)
        obj("watchRecordId" to record.s("watchRecordId"))
    }
}

private fun campusRegions(call: Call) = call.store.table("videoRegions").filter { it.s("campusId") == call.user.s("campusId") }

private fun regionCameras(store: Store, regionId: String) =
    store.table("cameras").filter { it.s("regionId") == regionId }.sortedBy { it.s("videoId").toLong() }

private fun cameraJson(c: JsonObject): JsonObject {
    val now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
    val open = c.s("videoStatus") == "1" && now >= c.s("openStartTime") && now <= c.s("openEndTime")
    return obj("name" to c.s("name"), "token" to c.s("token"), "videoId" to c.s("videoId"), "coverPic" to c.s("coverPic"),
        "openStatus" to if (open) "1" else "0", "openStartTime" to c.s("openStartTime"), "openEndTime" to c.s("openEndTime"),
        "videoStatus" to c.s("videoStatus"), "expireTime" to c.s("expireTime"), "playUrl" to c.s("playUrl"))
}
