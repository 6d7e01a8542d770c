/*
 * Stand-in server paths for the H5 content of the five kinds under /principal/<kind>/ (notice,
 * active, vote, class-news, nursery-news): create (a draft, upserted by info_id), publish, get-edit-data,
 * delete, get-drafts, get-list, get-detail and the done / not-done student lists, plus
 * /principal/vote/get-background (see StandInServer.kt). Tables:
 * "articles" {infoId, kind, campusId, authorUid, title, blocks [{type "text" (HTML) | "image" (URL),
 * content, width}], vote {subject, maxChoices, options [name]}, background, createdAt, updatedAt,
 * released "0"/"1", startTime, endTime (yyyy-MM-dd), classIds [], auditStatus ("0" draft, "1" pending,
 * "2" passed, "3" rejected), auditMsg, publishTime, readBy [{studentId, patriarchId, time}],
 * actedBy [{studentId, patriarchId, time, choices [option name]}]: votes or sign-ups};
 * "backgrounds" {backgroundId, name, color, url}: the url is a solid picture of the colour, made and
 * kept the first time it is asked for.
 * Publishing adds an audit message for the principal (addAuditMessage of MessageRoutes.kt, type = the
 * kind code, detailAddr = the article's page); auditing that message sets the article's auditStatus
 * and auditMsg.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun contentRoutes(server: StandInServer) {
    Articles.KINDS.keys.forEach { kind ->
        val base = "/principal/$kind"

        server.route("$base/create") { call ->
            val query = call.query
            val title = call.need("title", "请输入标题")
            val infoId = listOf("info_id", "infoId").map { call.str(it) }.firstOrNull { it.isNotEmpty() && it != "0" }
            val blocks = (query.get("content")?.takeIf { it.isJsonArray }?.asJsonArray ?: emptyList())
                .map { it.asJsonObject }.filter { it.s("type") != "vote" }
                .map { obj("type" to it.s("type"), "content" to it.s("content"), "width" to it.s("width").ifEmpty { it.s("duration") }) }
            val option = query.get("option")?.takeIf { it.isJsonObject }?.asJsonObject
            val vote = obj("subject" to (option?.s("subject") ?: ""), "maxChoices" to (option?.s("type")?.ifEmpty { null } ?: "1"),
                "options" to (option?.getAsJsonArray("data")?.map { it.asJsonObject.s("name") }?.filter { it.isNotEmpty() } ?: emptyList()))
            val article = if (infoId == null) {
                obj("infoId" to call.store.nextId("articles", "infoId"), "kind" to kind, "campusId" to call.user.s("campusId"),
                    "authorUid" to call.user.s("uid"), "createdAt" to CampusRoll.now(), "released" to "0", "startTime" to "",
                    "endTime" to "", "classIds" to emptyList<String>(), "auditStatus" to "0", "auditMsg" to "", "publishTime" to "",
                    "readBy" to emptyList<String>(), "actedBy" to emptyList<String>()).also { call.store.table("articles").add(it) }
            } else {
                Articles.find(call, kind, infoId).also { if (it.s("released") == "1") throw ApiError(1, "已发布的内容不能再修改") }
            }
            article.addProperty("title", title)
            article.add("blocks", toJson(blocks))
            article.add("vote", vote)
            article.addProperty("background", listOf("background", "backgroundPic", "background_pic").map { call.str(it) }.firstOrNull { it.isNotEmpty() } ?: "")
            article.addProperty("updatedAt", CampusRoll.now())
            obj("id" to article.s("infoId"))
        }

        server.route("$base/publish") { call ->
            val article = Articles.find(call, kind, call.need("info_id", "请选择内容"))
            if (article.s("released") == "1") throw ApiError(1, "该内容已发布")
            val start = call.need("start_time", "请选择发布日期")
            val end = call.need("end_time", "请选择结束日期")
            if (end < start) throw ApiError(1, "结束日期不能早于发布日期")
            val classIds = call.need("class_ids", "请选择班级").split(",").filter { it.isNotEmpty() }
            val campusClasses = CampusRoll.classes(call.store, call.user.s("campusId")).map { it.s("classId") }
            if (classIds.isEmpty() || !campusClasses.containsAll(classIds)) throw ApiError(1, "班级不存在")
            article.addProperty("released", "1")
            article.addProperty("startTime", start)
            article.addProperty("endTime", end)
            article.add("classIds", toJson(classIds))
            article.addProperty("auditStatus", "1")
            article.addProperty("auditMsg", "")
            article.addProperty("publishTime", CampusRoll.now())
            addAuditMessage(call.store, call.user.s("campusId"), Articles.KINDS[kind]!!, article.s("title"),
                CampusRoll.userName(call.store, call.user.s("uid")), Articles.pageUrl(call.baseUrl, article), "articles", "infoId", article.s("infoId"))
            "发布成功，请等待审核"
        }

        server.route("$base/get-edit-data") { call ->
            val article = Articles.find(call, kind, call.need("info_id", "请选择内容"))
            val vote = article.getAsJsonObject("vote")
            obj("title" to article.s("title"), "infoId" to article.s("infoId"), "info_id" to article.s("infoId"),
                "content" to article.getAsJsonArray("blocks").map { it.asJsonObject }
                    .map { obj("type" to it.s("type"), "content" to it.s("content"), "width" to it.s("width"), "duration" to it.s("width")) },
                "option" to obj("subject" to vote.s("subject"), "type" to vote.s("maxChoices"), "data" to vote.list("options").map { obj("name" to it) }),
                "background" to article.s("background"), "backgroundPic" to article.s("background"),
                "background_pic" to article.s("background"), "activeId" to article.s("infoId"))
        }

        server.route("$base/delete") { call ->
            val article = Articles.find(call, kind, call.need("info_id", "请选择内容"))
            if (article.s("released") == "1") throw ApiError(1, "只能删除草稿")
            call.store.table("articles").remove(article)
            JsonObject()
        }

        server.route("$base/get-drafts") { call ->
            val drafts = Articles.ofCampus(call, kind).filter { it.s("released") == "0" && it.s("authorUid") == call.user.s("uid") }
                .sortedByDescending { CampusRoll.num(it, "infoId") }
            CampusRoll.page(drafts, call.str("last_id"), CampusRoll.rows(call)) { it.s("infoId") }
                .map { Articles.summary(call.store, it, call.baseUrl) }
        }

        server.route("$base/get-list") { call ->
            val classId = if (kind == "nursery-news") "" else call.str("class_id")
            val released = Articles.ofCampus(call, kind).filter { it.s("released") == "1" && (classId.isEmpty() || classId in it.list("classIds")) }
                .sortedByDescending { CampusRoll.num(it, "infoId") }
            CampusRoll.page(released, call.str("last_id").ifEmpty { call.str("min_id") }, CampusRoll.rows(call)) { it.s("infoId") }
                .map { Articles.summary(call.store, it, call.baseUrl) }
        }

        server.route("$base/get-detail") { call ->
            val article = Articles.find(call, kind, call.need("info_id", "请选择内容"))
            val total = Articles.audience(call.store, article).size
            val read = Articles.marked(article, "readBy").size
            val acted = Articles.marked(article, "actedBy").size
            obj("alreadyReadNum" to read.toString(), "unReadNum" to (total - read).toString(),
                "alreadyVoteNum" to (if (kind == "vote") acted else 0).toString(), "unVoteNum" to (if (kind == "vote") total - acted else 0).toString(),
                "alreadyActivedNum" to (if (kind == "active") acted else 0).toString(), "unActivedNum" to (if (kind == "active") total - acted else 0).toString())
        }

        val (done, notDone) = when (kind) {
            "vote" -> "already-vote-list" to "un-vote-list"
            "active" -> "already-sign-list" to "un-sign-list"
            else -> "already-read-list" to "un-read-list"
        }
        val marks = if (kind == "vote" || kind == "active") "actedBy" else "readBy"
        listOf(done to true, notDone to false).forEach { (path, wanted) ->
            server.route("$base/$path") { call ->
                val article = Articles.find(call, kind, call.need("info_id", "请选择内容"))
                val marked = Articles.marked(article, marks)
                Articles.audience(call.store, article).filter { (it.s("studentId") in marked) == wanted }
                    .map { CampusRoll.studentInfo(call.store, it) }
            }
        }
    }

    server.route("/principal/vote/get-background") { call ->
        call.store.table("backgrounds").map { background ->
            if (background.s("url").isEmpty()) {
                val picture = BufferedImage(360, 200, BufferedImage.TYPE_INT_RGB)
                picture.createGraphics().run {
                    color = Color.decode(background.s("color").ifEmpty { "#CCCCCC" })
                    fillRect(0, 0, picture.width, picture.height)
                    dispose()
                }
                val bytes = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
                background.addProperty("url", call.store.keep(Upload("background" + background.s("backgroundId") + ".png", "image/png", bytes), call.baseUrl))
            }
            background.s("url")
        }
    }
}

/** The article model, also read by the pages and the statistics paths. */
object Articles {
    /** Each kind's path segment and the code the app's screens (and audit messages) use for it. */
    val KINDS = linkedMapOf("notice" to "2", "active" to "7", "vote" to "8", "nursery-news" to "11", "class-news" to "12")

    val NAMES = mapOf("notice" to "班级公告", "active" to "班级活动", "vote" to "班级投票", "nursery-news" to "校园风采", "class-news" to "班级风采")

    fun ofCampus(call: Call, kind: String): List<JsonObject> =
        call.store.table("articles").filter { it.s("kind") == kind && it.s("campusId") == call.user.s("campusId") }

    fun find(call: Call, kind: String, infoId: String): JsonObject =
        ofCampus(call, kind).firstOrNull { it.s("infoId") == infoId } ?: throw ApiError(1, "内容不存在")

    /** Released and passed by the audit: what parents see. */
    fun visible(article: JsonObject) = article.s("released") == "1" && article.s("auditStatus") == "2"

    /** The students it is for: those of its classes (every student of the campus for nursery news without classes). */
    fun audience(store: Store, article: JsonObject): List<JsonObject> =
        if (article.list("classIds").isEmpty() && article.s("kind") == "nursery-news") CampusRoll.campusStudents(store, article.s("campusId"))
        else CampusRoll.students(store, article.list("classIds"))

    /** The student ids of the readBy or actedBy marks, up to the given day ("" = all). */
    fun marked(article: JsonObject, field: String, untilDay: String = ""): Set<String> =
        (article.getAsJsonArray(field) ?: JsonArray()).map { it.asJsonObject }
            .filter { untilDay.isEmpty() || it.s("time").take(10) <= untilDay }.map { it.s("studentId") }.toSet()

    /** "0" before the window, "1" inside it, "2" after it. */
    fun publishStatus(article: JsonObject): String {
        val today = CampusRoll.today()
        return when {
            article.s("startTime").isEmpty() || today < article.s("startTime") -> "0"
            today > article.s("endTime") -> "2"
            else -> "1"
        }
    }

    fun pageUrl(baseUrl: String, article: JsonObject) = baseUrl + "h5/article/" + article.s("infoId")

    /** As ClassFunction and Draft (the same fields). */
    fun summary(store: Store, article: JsonObject, baseUrl: String): JsonObject {
        val audience = audience(store, article).map { it.s("studentId") }.toSet()
        val icon = article.getAsJsonArray("blocks").map { it.asJsonObject }.firstOrNull { it.s("type") == "image" }?.s("content")
        return obj("infoId" to article.s("infoId"), "title" to article.s("title"),
            "publishName" to CampusRoll.userName(store, article.s("authorUid")),
            "publishTime" to article.s("publishTime").ifEmpty { article.s("updatedAt") },
            "publishStatus" to publishStatus(article), "auditStatus" to article.s("auditStatus"),
            "totalNum" to audience.size.toString(), "alreadyReadNum" to marked(article, "readBy").count { it in audience }.toString(),
            "detailAddr" to pageUrl(baseUrl, article), "icon" to (icon ?: article.s("background")))
    }
}
