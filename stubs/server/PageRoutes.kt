/*
 * Stand-in server web pages the app loads in WebViews (see StandInServer.kt), plain HTML from the
 * store:
 * /h5/campus/<campusId> the campus introduction (campusHomeUrl), whose links call the app's
 * "campusContext" bridge with a JSON string: phoneCall {tel}, addressLook {href: a geo: URL},
 * headImg {href: a teacher's page}, manyTeacher {href: the teacher list page}, nurseryImg
 * {currentImg, totalImg} for the campus pictures;
 * /h5/campus/<campusId>/teachers the teacher list (clickDetail {href});
 * /h5/campus/<campusId>/teacher/<teacherId> a teacher's page (headImg {currentImg, totalImg});
 * /h5/invite/<campusId> the page inviting parents to bind to their child;
 * /h5/article/<infoId> an article of the content paths (notice, activity, vote, news).
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.URLEncoder

/**
 * Builds the campus, teacher-list, teacher, invite and article pages from store rows, each wrapped
 * by html() in one shared head whose send() hands a JSON string to window.campusContext[name] only
 * when that bridge method exists. The campus and teacher-list pages first embed a page object,
 * with "</" escaped by script() so it cannot close the script block; it holds the URLs and
 * pictures that the onclick handlers pass on, indexed in the same order as the rendered cards. An
 * unknown campus, teacher, article or path shape gives a notFound page, which is still served with
 * status 200.
 */
private val gson = Gson()

fun pageRoutes(server: StandInServer) {
    server.page("/h5/campus/") { rest, baseUrl ->
        val parts = rest.split("/")
        val store = server.store
        val campus = store.find("campuses", "campusId", parts[0]) ?: return@page notFound("校区不存在")
        when {
            parts.size == 1 -> campusPage(store, campus, baseUrl)
            parts.size == 2 && parts[1] == "teachers" -> teacherListPage(store, campus, baseUrl)
            parts.size == 3 && parts[1] == "teacher" ->
                campusTeachers(store, campus.s("campusId")).firstOrNull { it.s("teacherId") == parts[2] }
                    ?.let { teacherPage(store, campus, it) } ?: notFound("老师不存在")
            else -> notFound("页面不存在")
        }
    }

    server.page("/h5/invite/") { rest, _ ->
        val store = server.store
        val campus = store.find("campuses", "campusId", rest) ?: return@page notFound("校区不存在")
        val nursery = store.find("nurseries", "nurseryId", campus.s("nurseryId"))
        val rows = CampusRoll.classes(store, campus.s("campusId")).joinToString("") { klass ->
            val students = CampusRoll.students(store, listOf(klass.s("classId")))
            val parents = CampusRoll.patriarchs(store, students)
            "<tr><td>${esc(klass.s("className"))}</td><td>${students.size}</td>" +
                "<td>${parents.count { it.s("isActive") == "1" }}/${parents.size}</td></tr>"
        }
        html("邀请绑定", """
            <h1>${esc(nursery?.s("name") ?: "")}</h1><h2>${esc(campus.s("name"))}</h2>
            <p>诚邀各位家长绑定宝宝，随时查看宝宝的考勤、作业、成长记录和校园动态。</p>
            <ol><li>下载并打开家长端</li><li>用老师登记的手机号登录</li><li>输入校区邀请码 <b>${esc(campus.s("campusId"))}</b> 完成绑定</li></ol>
            <table><tr><th>班级</th><th>宝宝</th><th>已绑定家长</th></tr>$rows</table>
            <p>联系电话：${esc(campus.s("tel"))}</p>""")
    }

    server.page("/h5/article/") { rest, _ ->
        val store = server.store
        val article = store.find("articles", "infoId", rest) ?: return@page notFound("内容不存在")
        val kind = article.s("kind")
        val audience = Articles.audience(store, article)
        val blocks = article.getAsJsonArray("blocks").map { it.asJsonObject }.joinToString("") {
            if (it.s("type") == "image") "<p><img src=\"${esc(it.s("content"))}\"></p>" else "<div>${it.s("content")}</div>"
        }
        val acted = article.getAsJsonArray("actedBy")?.map { it.asJsonObject } ?: emptyList()
        val extra = when (kind) {
            "vote" -> {
                val vote = article.getAsJsonObject("vote")
                "<h3>${esc(vote.s("subject"))}（最多选${esc(vote.s("maxChoices"))}项）</h3><ul>" + vote.list("options").joinToString("") { option ->
                    "<li>${esc(option)}：${acted.count { option in it.list("choices") }}票</li>"
                } + "</ul><p>已投票 ${acted.size}/${audience.size}</p>"
            }
            "active" -> "<p>已报名 ${acted.size}/${audience.size}</p>"
            else -> ""
        }
        val classes = article.list("classIds").joinToString("、") { CampusRoll.className(store, it) }
        val background = article.s("background").let { if (it.isEmpty()) "" else "<img class=\"bg\" src=\"${esc(it)}\">" }
        html(article.s("title"), """
            $background<h1>${esc(article.s("title"))}</h1>
            <p class="meta">${esc(Articles.NAMES[kind] ?: "")} · ${esc(CampusRoll.userName(store, article.s("authorUid")))} · ${esc(article.s("publishTime").ifEmpty { article.s("updatedAt") })}</p>
            <p class="meta">${if (article.s("released") == "1") "${esc(article.s("startTime"))} 至 ${esc(article.s("endTime"))} · ${esc(classes)}" else "草稿"}</p>
            $blocks$extra
            <p class="meta">已读 ${Articles.marked(article, "readBy").size}/${audience.size}</p>""")
    }
}

private fun campusPage(store: Store, campus: JsonObject, baseUrl: String): String {
    val campusId = campus.s("campusId")
    val nursery = store.find("nurseries", "nurseryId", campus.s("nurseryId"))
    val region = listOf("province", "city", "area", "town").joinToString("") { key -> store.find("regions", "code", campus.s(key))?.s("name") ?: "" }
    val address = region + (nursery?.s("address") ?: "")
    val teachers = campusTeachers(store, campusId)
    val images = campus.list("images")
    val data = obj("tel" to campus.s("tel"),
        "href" to "geo:${campus.s("latitude").ifEmpty { "0" }},${campus.s("longitude").ifEmpty { "0" }}?q=" + URLEncoder.encode(address.ifEmpty { campus.s("name") }, "UTF-8"),
        "teachers" to baseUrl + "h5/campus/$campusId/teachers",
        "teacher" to teachers.map { baseUrl + "h5/campus/$campusId/teacher/" + it.s("teacherId") }, "images" to images)
    val teacherCards = teachers.take(4).withIndex().joinToString("") { (i, t) ->
        "<a class=\"card\" onclick=\"send('headImg', {href: page.teacher[$i]})\">${avatar(t.s("image"), t.s("name"))}<br>${esc(t.s("name"))}</a>"
    }
    val pictures = images.withIndex().joinToString("") { (i, url) ->
        "<img class=\"pic\" src=\"${esc(url)}\" onclick=\"send('nurseryImg', {currentImg: page.images[$i], totalImg: page.images})\">"
    }
    return html(campus.s("name"), """
        <script>var page = ${script(data)};</script>
        ${if (campus.s("logo").isEmpty()) "" else "<img class=\"logo\" src=\"${esc(campus.s("logo"))}\">"}
        <h1>${esc(campus.s("name"))}</h1><p class="meta">${esc(nursery?.s("name") ?: "")}</p>
        <p>${esc(campus.s("description"))}</p>
        <p><a onclick="send('phoneCall', {tel: page.tel})">电话：${esc(campus.s("tel"))}</a></p>
        <p><a onclick="send('addressLook', {href: page.href})">地址：${esc(address)}</a></p>
        <h2>师资力量 <a class="more" onclick="send('manyTeacher', {href: page.teachers})">全部${teachers.size}位老师</a></h2>
        <div>$teacherCards</div>
        ${if (images.isEmpty()) "" else "<h2>校园风光</h2><div>$pictures</div>"}""")
}

private fun teacherListPage(store: Store, campus: JsonObject, baseUrl: String): String {
    val teachers = campusTeachers(store, campus.s("campusId"))
    val data = obj("teacher" to teachers.map { baseUrl + "h5/campus/" + campus.s("campusId") + "/teacher/" + it.s("teacherId") })
    val rows = teachers.withIndex().joinToString("") { (i, t) ->
        "<a class=\"row\" onclick=\"send('clickDetail', {href: page.teacher[$i]})\">${avatar(t.s("image"), t.s("name"))} ${esc(t.s("name"))}" +
            " <span class=\"meta\">${esc(teacherClasses(store, t))}</span></a>"
    }
    return html(campus.s("name") + "的老师", "<script>var page = ${script(data)};</script><h1>${esc(campus.s("name"))}的老师</h1>$rows")
}

private fun teacherPage(store: Store, campus: JsonObject, teacher: JsonObject): String {
    val user = if (teacher.s("uid").isEmpty()) null else store.find("users", "uid", teacher.s("uid"))
    val image = teacher.s("image").ifEmpty { user?.s("image") ?: "" }
    val data = obj("image" to image)
    val head = if (image.isEmpty()) avatar("", teacher.s("name"))
    else "<img class=\"head\" src=\"${esc(image)}\" onclick=\"send('headImg', {currentImg: page.image, totalImg: [page.image]})\">"
    return html(teacher.s("name"), """
        <script>var page = ${script(data)};</script>
        $head<h1>${esc(teacher.s("name"))}</h1><p class="meta">${esc(campus.s("name"))} · ${esc(teacherClasses(store, teacher))}</p>
        ${if (user == null) "" else "<p>${esc(user.s("slogan"))}</p><p>${esc(user.s("profile"))}</p>"}""")
}

/** The classes the teacher leads or teaches. */
private fun teacherClasses(store: Store, teacher: JsonObject): String = store.table("classes")
    .filter { it.s("headTeacherId") == teacher.s("teacherId") || teacher.s("teacherId") in it.list("teacherIds") }
    .joinToString("、") { it.s("className") }

private fun avatar(image: String, name: String) =
    if (image.isEmpty()) "<span class=\"head\">${esc(name.take(1))}</span>" else "<img class=\"head\" src=\"${esc(image)}\">"

private fun notFound(message: String) = html(message, "<p>${esc(message)}</p>")

/** JSON for a script block. */
private fun script(data: JsonObject) = gson.toJson(data).replace("</", "<\\/")

private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

private fun html(title: String, body: String) = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(title)}</title>
<style>
body { font-family: sans-serif; margin: 0; padding: 12px 16px; color: #333; }
h1 { font-size: 20px; } h2 { font-size: 16px; margin-top: 20px; } h3 { font-size: 15px; }
.meta { color: #999; font-size: 13px; } a { color: #40AFFE; } .more { float: right; font-size: 13px; font-weight: normal; }
img { max-width: 100%; } .bg, .logo { width: 100%; } .pic { width: 31%; margin: 1%; }
.head { display: inline-block; width: 48px; height: 48px; line-height: 48px; border-radius: 24px; background: #E8F7FF; text-align: center; vertical-align: middle; }
.card { display: inline-block; width: 24%; text-align: center; color: #333; } .row { display: block; padding: 8px 0; color: #333; border-bottom: 1px solid #eee; }
table { border-collapse: collapse; width: 100%; } td, th { border: 1px solid #eee; padding: 6px; text-align: center; }
</style>
<script>function send(name, data) { if (window.campusContext && window.campusContext[name]) window.campusContext[name](JSON.stringify(data)); }</script>
</head><body>
$body
</body></html>"""
