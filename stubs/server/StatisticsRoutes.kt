/*
 * Stand-in server paths for the campus statistics under /principal/v1/statis/ (see StandInServer.kt):
 * read-only, computed for the current campus and the searchTime asked (yyyy-MM-dd or yyyy-MM) from
 * the store: students, parents and teachers of the campus; "checkins" (see CheckIns.kt);
 * "homework" and "submissions" (HomeworkRoutes.kt); "articles" (ContentRoutes.kt); "growthLogs"
 * (GrowthRoutes.kt); "watchRecords" {watchRecordId, videoId, viewerKind "teacher" | "patriarch",
 * viewerId (teacherId or patriarchId), startAt, lastAt} with "cameras" {videoId, name} for the
 * video figures; and two tables only read here, seeded:
 * "fees" {feeId, studentId, name (the fee item), amount (yuan), billDate, paidAt ("" unpaid),
 * refundAmount, refundAt ("" none)} and "videoOpenings" {openingId, patriarchId, openedAt, months (how long it runs)}.
 * A parent's or teacher's activation date is its row's "activatedAt" when it has one.
 * Articles count once released and passed by the audit; homework once published.
 * CampusDataDetail.data by position: parent video (type 7, level 2) [parents, watchers, minutes,
 * minutes per watcher]; teacher video (type 8) the same for teachers; timeline level 4 [parent logs,
 * teacher logs]; watch history [parent name, baby name, relation] or [teacher name].
 */
package standin.server

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate

/**
 * Serves campus statistics by building a new StatisScope for every request on these paths, loading
 * the campus's classes, students, parents, teachers, published homework, growth logs and visible
 * articles before any figure is computed. The list routes map classes or teachers to rows through
 * line(), which fills every key the rows use with empty defaults, and wrap them with detail().
 * searchTime is cut to ten or seven characters depending on whether the route counts a day or a
 * month. Percentages round half up in pct, so 1 of 3 gives (100 + 1) / 3 = 33, and an empty whole
 * gives 0. The index route builds a dashboard instead: counts and attendance for today, video for
 * yesterday, finance for the current month, and rate or count series over the last 30 days.
 */
private val PALETTE = listOf("#3ADB86", "#FF6B6B", "#FFB84D", "#4CA0FF", "#859FFF", "#B07CFF", "#5FD3E0", "#BDBDBD")

fun statisticsRoutes(server: StandInServer) {
    val base = "/principal/v1/statis/"
    fun route(path: String, answer: StatisScope.() -> Any) = server.route(base + path) { call -> StatisScope(call).answer() }

    route("index") { index() }
    route("student-checkin-class-list") { studentCheckIn() }
    route("teacher-checkin-campus-list") { teacherCheckIn() }
    route("collect-finance-class-list") { collectFinance() }
    route("refound-finance-class-list") { refundFinance() }
    route("patriarch-active-class-list") { patriarchActive() }
    route("teacher-active-campus-detail") { teacherActive() }
    route("patriarch-active-campus-record") { patriarchActiveRecord() }
    route("patriarch-video-class-list") { patriarchVideoClasses() }
    route("patriarch-video-class-patriarch-list") { patriarchVideoParents() }
    route("patriarch-video-watch-detail") { patriarchWatchHistory() }
    route("patriarch-video-open-detail") { videoOpenings() }
    route("teacher-video-campus-teacher-list") { teacherVideo() }
    route("teacher-video-watch-detail") { teacherWatchHistory() }
    route("homework-class-list") { homeworkClasses() }
    route("homework-class-homework-list") { homeworkOfClass() }
    route("homework-submit-list") { homeworkStudents("isSubmit") }
    route("homework-finish-list") { homeworkStudents("isFinish") }
    route("timeline-class-list") { timelineClasses() }
    route("timeline-class-detail") { timelineDays() }
    route("timeline-class-baby-list") { timelineStudents() }
    listOf("notice" to "notice", "class-news" to "class-news", "vote" to "vote", "active" to "active").forEach { (path, kind) ->
        route("$path-class-list") { articleClasses(kind) }
        route("$path-class-detail") { articlesOfClass(kind) }
    }
    route("read-list") { readList() }
    route("active-list") { activeList() }
}

private class StatisScope(val call: Call) {
    val store = call.store
    val campusId = call.user.s("campusId")
    val classes = CampusRoll.classes(store, campusId)
    val students = CampusRoll.students(store, classes.map { it.s("classId") })
    val parents = CampusRoll.patriarchs(store, students)
    val teachers = campusTeachers(store, campusId)
    val today = CampusRoll.today()

    fun day() = call.str("searchTime").ifEmpty { today }.take(10)
    fun month() = call.str("searchTime").ifEmpty { today }.take(7)

    fun studentsOf(classId: String) = students.filter { it.s("classId") == classId }
    fun studentIds(list: List<JsonObject>) = list.map { it.s("studentId") }.toSet()
    fun student(id: String) = students.firstOrNull { it.s("studentId") == id }
    fun klass(): JsonObject {
        val classId = call.need("classId", "请选择班级")
        return classes.firstOrNull { it.s("classId") == classId } ?: throw ApiError(1, "班级不存在")
    }

    // ---- the rows

    fun line(content: List<Any>, vararg keys: Pair<String, String>): JsonObject {
        val row = obj("content" to content.map { it.toString() }, "classId" to "", "isShow" to "0", "id" to "", "date" to "",
            "studentId" to "", "patriarchId" to "", "infoId" to "", "publishDate" to "")
        keys.forEach { (k, v) -> row.addProperty(k, v) }
        return row
    }

    fun detail(title: List<String>, rows: List<JsonObject>, data: List<String> = emptyList()) =
        obj("data" to data, "title" to title, "list" to rows, "statisTime" to CampusRoll.now())

    /** Shows the date header on the first row of each date. */
    fun withDateHeaders(rows: List<JsonObject>): List<JsonObject> {
        rows.forEachIndexed { i, row -> row.addProperty("isShow", if (i == 0 || rows[i - 1].s("date") != row.s("date")) "1" else "0") }
        return rows
    }

    fun pct(part: Int, whole: Int) = if (whole == 0) 0 else (part * 100 + whole / 2) / whole
    fun rate(part: Int, whole: Int) = "${pct(part, whole)}%"

    // ---- check-in

    fun studentCheckIn(): JsonObject {
        val day = day()
        return detail(listOf("班级", "应到", "实到", "缺勤", "请假", "出勤率"), classes.map { klass ->
            val ids = studentIds(studentsOf(klass.s("classId"))).toList()
            val count = checkInCount(store, "S", ids, day)
            line(listOf(klass.s("className"), count.s("total"), count.s("attend"), count.s("absent"), count.s("leave"),
                rate(count.s("attend").toInt(), ids.size)), "classId" to klass.s("classId"))
        })
    }

    fun teacherCheckIn(): JsonObject {
        val month = month()
        return detail(listOf("老师", "正常", "迟到", "早退", "缺勤", "请假"), teachers.map { teacher ->
            val records = store.table("checkins").filter { it.s("personType") == "T" && it.s("personId") == teacher.s("teacherId") && it.s("date").startsWith(month) }
            fun count(vararg status: String) = records.count { it.s("signStatus") in status }
            line(listOf(teacher.s("name"), count("1", "5"), count("2"), count("3"), count("0"), count("4")), "id" to teacher.s("teacherId"))
        })
    }

    // ---- finance

    fun fees(ids: Set<String>) = store.table("fees").filter { it.s("studentId") in ids }
    fun sum(rows: List<JsonObject>, field: String): BigDecimal = rows.fold(BigDecimal.ZERO) { total, row -> total + (row.s(field).toBigDecimalOrNull() ?: BigDecimal.ZERO) }

    fun collectFinance(): JsonObject {
        val month = month()
        return detail(listOf("班级", "应缴(笔)", "已缴(笔)", "已缴金额(元)"), classes.map { klass ->
            val bills = fees(studentIds(studentsOf(klass.s("classId")))).filter { it.s("billDate").startsWith(month) }
            val paid = bills.filter { it.s("paidAt").isNotEmpty() }
            line(listOf(klass.s("className"), bills.size, paid.size, sum(paid, "amount").toPlainString()), "classId" to klass.s("classId"))
        })
    }

    fun refundFinance(): JsonObject {
        val month = month()
        return detail(listOf("班级", "退费(笔)", "退费金额(元)"), classes.map { klass ->
            val refunds = fees(studentIds(studentsOf(klass.s("classId")))).filter { it.s("refundAt").startsWith(month) && it.s("refundAt").isNotEmpty() }
            line(listOf(klass.s("className"), refunds.size, sum(refunds, "refundAmount").toPlainString()), "classId" to klass.s("classId"))
        })
    }

    // ---- accounts

    fun activeBy(row: JsonObject, until: String) = row.s("isActive") == "1" && (row.s("activatedAt").isEmpty() || row.s("activatedAt").take(until.length) <= until)

    fun patriarchActive(): JsonObject {
        val day = day()
        return detail(listOf("班级", "家长数", "已激活", "激活率"), classes.map { klass ->
            val list = CampusRoll.patriarchs(store, studentsOf(klass.s("classId")))
            val active = list.count { activeBy(it, day) }
            line(listOf(klass.s("className"), list.size, active, rate(active, list.size)), "classId" to klass.s("classId"))
        })
    }

    fun teacherActive(): JsonObject {
        val month = month()
        return detail(listOf("老师", "手机号", "状态"), teachers.map {
            line(listOf(it.s("name"), it.s("mobile"), if (activeBy(it, month)) "已激活" else "未激活"), "id" to it.s("teacherId"))
        })
    }

    fun parentRow(parent: JsonObject, vararg more: Any): JsonObject {
        val child = student(parent.s("studentId"))
        return line(listOf(parent.s("name"), child?.s("name") ?: "", CampusRoll.className(store, child?.s("classId") ?: "")) + more,
            "id" to parent.s("patriarchId"), "studentId" to parent.s("studentId"), "patriarchId" to parent.s("patriarchId"))
    }

    fun patriarchActiveRecord(): JsonObject {
        val active = parents.filter { it.s("isActive") == "1" }
            .sortedWith(compareByDescending<JsonObject> { it.s("activatedAt") }.thenByDescending { CampusRoll.num(it, "patriarchId") })
        return detail(listOf("家长", "宝宝", "班级", "激活时间"),
            CampusRoll.page(active, call.str("lastId"), CampusRoll.rows(call)) { it.s("patriarchId") }
                .map { parentRow(it, it.s("activatedAt").ifEmpty { "已激活" }) })
    }

    // ---- video

    fun watches(kind: String, viewerIds: Collection<String>, day: String? = null) = store.table("watchRecords").filter {
        it.s("viewerKind") == kind && it.s("viewerId") in viewerIds && (day == null || it.s("startAt").take(10) == day)
    }

    fun minutes(records: List<JsonObject>) = records.sumOf { CampusRoll.minutes(it.s("startAt"), it.s("lastAt")) }

    fun camera(record: JsonObject) = store.find("cameras", "videoId", record.s("videoId"))?.s("name") ?: ""

    /** [viewers, watchers, minutes, minutes per watcher] of the day. */
    fun videoSummary(kind: String, viewerIds: List<String>, day: String): List<String> {
        val records = watches(kind, viewerIds, day)
        val watchers = records.map { it.s("viewerId") }.toSet().size
        val total = minutes(records)
        return listOf(viewerIds.size, watchers, total, if (watchers == 0) 0 else total / watchers).map { it.toString() }
    }

    fun patriarchVideoClasses(): JsonObject {
        val day = day()
        return detail(listOf("班级", "家长数", "观看人数", "观看时长(分钟)"), classes.map { klass ->
            val ids = CampusRoll.patriarchs(store, studentsOf(klass.s("classId"))).map { it.s("patriarchId") }
            val records = watches("patriarch", ids, day)
            line(listOf(klass.s("className"), ids.size, records.map { it.s("viewerId") }.toSet().size, minutes(records)), "classId" to klass.s("classId"))
        }, videoSummary("patriarch", parents.map { it.s("patriarchId") }, day))
    }

    fun patriarchVideoParents(): JsonObject {
        val day = day()
        val list = CampusRoll.patriarchs(store, studentsOf(klass().s("classId"))).sortedBy { CampusRoll.num(it, "patriarchId") }
        return detail(listOf("家长", "宝宝", "班级", "观看次数", "时长(分钟)"),
            CampusRoll.page(list, call.str("id"), CampusRoll.rows(call)) { it.s("patriarchId") }.map { parent ->
                val records = watches("patriarch", listOf(parent.s("patriarchId")), day)
                parentRow(parent, records.size, minutes(records))
            })
    }

    fun historyRows(records: List<JsonObject>) = records.map {
        line(listOf(it.s("startAt").drop(11).take(5), camera(it), CampusRoll.minutes(it.s("startAt"), it.s("lastAt"))),
            "id" to it.s("watchRecordId"), "date" to it.s("startAt").take(10))
    }

    fun patriarchWatchHistory(): JsonObject {
        val parent = parents.firstOrNull { it.s("patriarchId") == call.str("patriarchId") && it.s("studentId") == call.str("studentId") }
            ?: throw ApiError(1, "家长不存在")
        val records = watches("patriarch", listOf(parent.s("patriarchId"))).sortedByDescending { it.s("startAt") }
        return detail(listOf("时间", "摄像头", "时长(分钟)"), withDateHeaders(historyRows(records)),
            listOf(parent.s("name"), student(parent.s("studentId"))?.s("name") ?: "", parent.s("relation")))
    }

    fun videoOpenings(): JsonObject {
        val ids = parents.map { it.s("patriarchId") }.toSet()
        val openings = store.table("videoOpenings").filter { it.s("patriarchId") in ids }.sortedByDescending { CampusRoll.num(it, "openingId") }
        return detail(listOf("家长", "宝宝", "班级", "开通时间", "到期日期"),
            withDateHeaders(CampusRoll.page(openings, call.str("id"), CampusRoll.rows(call)) { it.s("openingId") }.map { opening ->
                val parent = parents.first { it.s("patriarchId") == opening.s("patriarchId") }
                val expires = LocalDate.parse(opening.s("openedAt").take(10)).plusMonths(opening.s("months").toLongOrNull() ?: 0L)
                parentRow(parent, opening.s("openedAt").drop(11).take(5), expires.toString()).also {
                    it.addProperty("id", opening.s("openingId"))
                    it.addProperty("date", opening.s("openedAt").take(10))
                }
            }))
    }

    fun teacherVideo(): JsonObject {
        val day = day()
        return detail(listOf("老师", "观看次数", "观看时长(分钟)"), teachers.map { teacher ->
            val records = watches("teacher", listOf(teacher.s("teacherId")), day)
            line(listOf(teacher.s("name"), records.size, minutes(records)), "id" to teacher.s("teacherId"))
        }, videoSummary("teacher", teachers.map { it.s("teacherId") }, day))
    }

    fun teacherWatchHistory(): JsonObject {
        val teacher = teachers.firstOrNull { it.s("teacherId") == call.str("uId") } ?: throw ApiError(1, "老师不存在")
        val records = watches("teacher", listOf(teacher.s("teacherId"))).sortedByDescending { CampusRoll.num(it, "watchRecordId") }
        return detail(listOf("时间", "摄像头", "时长(分钟)"),
            withDateHeaders(CampusRoll.page(historyRows(records), call.str("lastId"), CampusRoll.rows(call)) { it.s("id") }),
            listOf(teacher.s("name")))
    }

    // ---- homework

    val homework = store.table("homework").filter { it.s("campusId") == campusId && it.s("isPublish") == "1" }

    /** Published by the day and not yet past its deadline. */
    fun homeworkOn(day: String) = homework.filter { it.s("publishTime").take(10) <= day && it.s("deadline") >= day }

    fun homeworkClasses(): JsonObject {
        val day = day()
        return detail(listOf("班级", "作业数", "提交率", "点评率"), classes.map { klass ->
            val list = homeworkOn(day).filter { klass.s("classId") in it.list("classIds") }
            val ids = studentIds(studentsOf(klass.s("classId")))
            val handedIn = list.flatMap { Homeworks.submissions(store, it) }.filter { it.s("studentId") in ids }
            line(listOf(klass.s("className"), list.size, rate(handedIn.size, list.size * ids.size),
                rate(handedIn.count { it.s("isFinish") == "1" }, handedIn.size)), "classId" to klass.s("classId"))
        })
    }

    fun homeworkOfClass(): JsonObject {
        val klass = klass()
        val ids = studentIds(studentsOf(klass.s("classId")))
        return detail(listOf("发布日期", "作业", "提交", "点评"), homeworkOn(day()).filter { klass.s("classId") in it.list("classIds") }
            .sortedByDescending { it.s("publishTime") }.map {
                val handedIn = Homeworks.submissions(store, it).filter { s -> s.s("studentId") in ids }
                line(listOf(it.s("publishTime").take(10), it.s("title"), "${handedIn.size}/${ids.size}",
                    "${handedIn.count { s -> s.s("isFinish") == "1" }}/${handedIn.size}"),
                    "infoId" to it.s("homeworkId"), "date" to it.s("publishTime").take(10))
            })
    }

    fun homeworkById(): JsonObject {
        val id = call.need("infoId", "请选择作业")
        return homework.firstOrNull { it.s("homeworkId") == id } ?: throw ApiError(1, "作业不存在")
    }

    fun homeworkStudents(flag: String): List<JsonObject> {
        val item = homeworkById()
        val handedIn = Homeworks.submissions(store, item)
        val marked = if (flag == "isSubmit") handedIn.map { it.s("studentId") }.toSet()
        else handedIn.filter { it.s("isFinish") == "1" }.map { it.s("studentId") }.toSet()
        val pool = if (flag == "isSubmit") CampusRoll.students(store, item.list("classIds"))
        else handedIn.mapNotNull { store.find("students", "studentId", it.s("studentId")) }
        return pool.filter { (it.s("studentId") in marked) == (call.str(flag) == "1") }.map { CampusRoll.studentInfo(store, it) }
    }

    // ---- timeline

    val logs = store.table("growthLogs").filter { it.s("studentId") in studentIds(students) }

    fun logCounts(ids: Set<String>, date: String): Pair<Int, Int> {
        val list = logs.filter { it.s("studentId") in ids && it.s("createdAt").startsWith(date) }
        return list.count { it.s("authorKind") == "patriarch" } to list.count { it.s("authorKind") == "teacher" }
    }

    fun timelineClasses(): JsonObject {
        val day = day()
        return detail(listOf("班级", "家长发布", "老师发布"), classes.map { klass ->
            val (parent, teacher) = logCounts(studentIds(studentsOf(klass.s("classId"))), day)
            line(listOf(klass.s("className"), parent, teacher), "classId" to klass.s("classId"))
        })
    }

    fun timelineDays(): JsonObject {
        val klass = klass()
        val ids = studentIds(studentsOf(klass.s("classId")))
        val days = logs.filter { it.s("studentId") in ids && it.s("createdAt").startsWith(month()) }.map { it.s("createdAt").take(10) }.toSortedSet().reversed()
        return detail(listOf("日期", "家长发布", "老师发布"), days.map { day ->
            val (parent, teacher) = logCounts(ids, day)
            line(listOf(day, parent, teacher), "classId" to klass.s("classId"), "publishDate" to day, "date" to day)
        })
    }

    fun timelineStudents(): JsonObject {
        val day = day()
        val list = studentsOf(klass().s("classId"))
        val rows = list.map { student ->
            val (parent, teacher) = logCounts(setOf(student.s("studentId")), day)
            line(listOf(student.s("name"), parent, teacher), "studentId" to student.s("studentId"), "publishDate" to day)
        }
        val (parent, teacher) = logCounts(studentIds(list), day)
        return detail(listOf("宝宝", "家长发布", "老师发布"), rows, listOf(parent.toString(), teacher.toString()))
    }

    // ---- articles

    val articles = store.table("articles").filter { it.s("campusId") == campusId && Articles.visible(it) }

    fun articlesOn(kind: String, day: String) = articles.filter { it.s("kind") == kind && it.s("startTime") <= day && it.s("endTime") >= day }

    /** The second figure of votes and activities: votes or sign-ups. */
    fun actedTitle(kind: String) = when (kind) {
        "vote" -> listOf("投票")
        "active" -> listOf("报名")
        else -> emptyList()
    }

    fun articleClasses(kind: String): JsonObject {
        val day = day()
        return detail(listOf("班级", "发布数", "阅读率") + actedTitle(kind).map { it + "率" }, classes.map { klass ->
            val ids = studentIds(studentsOf(klass.s("classId")))
            val list = articlesOn(kind, day).filter { klass.s("classId") in it.list("classIds") }
            fun done(field: String) = list.sumOf { a -> Articles.marked(a, field, day).count { it in ids } }
            line(listOf(klass.s("className"), list.size, rate(done("readBy"), list.size * ids.size)) +
                actedTitle(kind).map { rate(done("actedBy"), list.size * ids.size) }, "classId" to klass.s("classId"))
        })
    }

    fun articlesOfClass(kind: String): JsonObject {
        val klass = klass()
        val month = month()
        val ids = studentIds(studentsOf(klass.s("classId")))
        val list = articles.filter { it.s("kind") == kind && klass.s("classId") in it.list("classIds") && it.s("startTime").take(7) <= month && it.s("endTime").take(7) >= month }
            .sortedByDescending { it.s("startTime") }
        return detail(listOf("日期", "标题", "阅读") + actedTitle(kind), list.map { article ->
            fun done(field: String) = "${Articles.marked(article, field).count { it in ids }}/${ids.size}"
            line(listOf(article.s("startTime"), article.s("title"), done("readBy")) + actedTitle(kind).map { done("actedBy") },
                "infoId" to article.s("infoId"), "date" to article.s("startTime"))
        })
    }

    fun readList(): List<JsonObject> {
        val wanted = call.str("isRead") == "1"
        val (pool, marked) = if (call.str("isHomework") == "1") {
            val item = homeworkById()
            CampusRoll.students(store, item.list("classIds")) to Homeworks.readers(store, item)
        } else {
            val article = articleById()
            Articles.audience(store, article) to Articles.marked(article, "readBy")
        }
        return pool.filter { (it.s("studentId") in marked) == wanted }.map { CampusRoll.studentInfo(store, it) }
    }

    fun activeList(): List<JsonObject> {
        val article = articleById()
        val marked = Articles.marked(article, "actedBy")
        return Articles.audience(store, article).filter { (it.s("studentId") in marked) == (call.str("isActive") == "1") }
            .map { CampusRoll.studentInfo(store, it) }
    }

    fun articleById(): JsonObject {
        val id = call.need("infoId", "请选择内容")
        return articles.firstOrNull { it.s("infoId") == id } ?: throw ApiError(1, "内容不存在")
    }

    // ---- the index

    fun text(value: Any) = if (value is BigDecimal) value.toPlainString() else value.toString()

    fun pie(parts: List<Pair<String, Any>>) = parts.mapIndexed { i, (name, value) ->
        obj("name" to name, "present" to text(value), "color" to PALETTE[i % PALETTE.size])
    }

    fun item(name: String, content: String, present: Any) = obj("name" to name, "content" to content, "present" to text(present))

    fun pieObj(pie: List<JsonObject>, content: List<JsonObject>, vararg more: Pair<String, String>) =
        obj("pieList" to pie, "contentList" to content).also { o -> more.forEach { (k, v) -> o.addProperty(k, v) } }

    val last30: List<String> = (29 downTo 0).map { LocalDate.now().minusDays(it.toLong()).toString() }

    fun rateSeries(of: (String) -> Pair<Int, Int>) = last30.map { day ->
        val (part, whole) = of(day)
        item(day.substring(5), rate(part, whole), pct(part, whole))
    }

    fun countSeries(of: (String) -> Int) = last30.map { day -> of(day).let { item(day.substring(5), "${it}条", it) } }

    fun articleSeries(kind: String, field: String) = rateSeries { day ->
        val list = articlesOn(kind, day)
        list.sumOf { Articles.marked(it, field, day).size } to list.sumOf { Articles.audience(store, it).size }
    }

    fun checkInObj(personType: String, ids: List<String>): JsonObject {
        val count = checkInCount(store, personType, ids, today)
        fun n(key: String) = count.s(key).toInt()
        return pieObj(pie(listOf("出勤" to n("attend"), "缺勤" to n("absent"), "请假" to n("leave"))),
            listOf(item("应到", "${n("total")}人", n("total")), item("实到", "${n("attend")}人", n("attend")),
                item("缺勤", "${n("absent")}人", n("absent")), item("请假", "${n("leave")}人", n("leave")),
                item("迟到", "${n("late")}人", n("late"))),
            "title" to "出勤率" + rate(n("attend"), n("total")))
    }

    fun activeObj(rows: List<JsonObject>): JsonObject {
        val active = rows.count { activeBy(it, today) }
        return pieObj(pie(listOf("已激活" to active, "未激活" to rows.size - active)),
            listOf(item("总数", "${rows.size}人", rows.size), item("已激活", "${active}人", active),
                item("未激活", "${rows.size - active}人", rows.size - active), item("激活率", rate(active, rows.size), pct(active, rows.size))))
    }

    fun watchObjs(kind: String, ids: List<String>): Pair<JsonObject, JsonObject> {
        val yesterday = LocalDate.now().minusDays(1).toString()
        val records = watches(kind, ids, yesterday)
        val watchers = records.map { it.s("viewerId") }.toSet().size
        val byCamera = records.groupBy { camera(it) }.mapValues { (_, list) -> minutes(list) }
        return pieObj(pie(listOf("观看" to watchers, "未观看" to ids.size - watchers)),
            listOf(item("总人数", "${ids.size}人", ids.size), item("观看人数", "${watchers}人", watchers),
                item("观看率", rate(watchers, ids.size), pct(watchers, ids.size)))) to
            pieObj(pie(byCamera.toList()), byCamera.map { (name, m) -> item(name, "${m}分钟", m) } + item("合计", "${minutes(records)}分钟", minutes(records)))
    }

    fun financeObjs(): List<JsonObject> {
        val month = today.take(7)
        val bills = fees(studentIds(students)).filter { it.s("billDate").startsWith(month) }
        val paid = bills.filter { it.s("paidAt").isNotEmpty() }
        val refunds = fees(studentIds(students)).filter { it.s("refundAt").startsWith(month) && it.s("refundAt").isNotEmpty() }
        val charge = pieObj(pie(listOf("已缴" to paid.size, "未缴" to bills.size - paid.size)),
            listOf(item("应缴", "${bills.size}笔", bills.size), item("已缴", "${paid.size}笔", paid.size),
                item("未缴", "${bills.size - paid.size}笔", bills.size - paid.size), item("已缴金额", "¥" + sum(paid, "amount").toPlainString(), sum(paid, "amount"))))
        val chargeByItem = paid.groupBy { it.s("name") }.mapValues { (_, list) -> sum(list, "amount") }
        val refund = pieObj(pie(listOf("已退费" to refunds.size, "未退费" to (paid.size - refunds.size).coerceAtLeast(0))),
            listOf(item("退费", "${refunds.size}笔", refunds.size), item("退费金额", "¥" + sum(refunds, "refundAmount").toPlainString(), sum(refunds, "refundAmount"))))
        val refundByItem = refunds.groupBy { it.s("name") }.mapValues { (_, list) -> sum(list, "refundAmount") }
        return listOf(charge, pieObj(pie(chargeByItem.toList()), chargeByItem.map { (name, v) -> item(name, "¥" + v.toPlainString(), v) }),
            refund, pieObj(pie(refundByItem.toList()), refundByItem.map { (name, v) -> item(name, "¥" + v.toPlainString(), v) }))
    }

    fun index(): JsonObject {
        val studentStatus = students.groupingBy { it.s("studentStatus").ifEmpty { "1" } }.eachCount()
        val (parentWatch, parentMinutes) = watchObjs("patriarch", parents.map { it.s("patriarchId") })
        val (teacherWatch, teacherMinutes) = watchObjs("teacher", teachers.map { it.s("teacherId") })
        val (charge, chargeByItem, refund, refundByItem) = financeObjs()
        fun startedToday(kind: String) = articles.count { it.s("kind") == kind && it.s("startTime") == today }.toString()
        val homeworkToday = homework.count { it.s("publishTime").startsWith(today) }.toString()
        val homeworkSubmit = rateSeries { day ->
            val list = homeworkOn(day)
            list.sumOf { h -> Homeworks.submissions(store, h).count { it.s("submitDate").take(10) <= day } } to
                list.sumOf { CampusRoll.students(store, it.list("classIds")).size }
        }
        val homeworkAudit = rateSeries { day ->
            val handedIn = homeworkOn(day).flatMap { Homeworks.submissions(store, it) }.filter { it.s("submitDate").take(10) <= day }
            handedIn.count { it.s("isFinish") == "1" && it.s("auditDate").take(10) <= day } to handedIn.size
        }
        val homeworkRead = rateSeries { day ->
            val list = homeworkOn(day)
            list.sumOf { Homeworks.readers(store, it).size } to list.sumOf { CampusRoll.students(store, it.list("classIds")).size }
        }
        fun timeline(kind: String) = countSeries { day -> logs.count { it.s("authorKind") == kind && it.s("createdAt").startsWith(day) } }
        fun logsToday(kind: String) = logs.count { it.s("authorKind") == kind && it.s("createdAt").startsWith(today) }.toString()
        val inSchool = studentStatus["1"] ?: 0
        return obj("statisTime" to CampusRoll.now(),
            "statisMembersObj" to obj("schoolStudentNum" to inSchool.toString(), "patriarchNum" to parents.size.toString(),
                "teacherNum" to teachers.size.toString(), "signNum" to (studentStatus["2"] ?: 0).toString(),
                "graduateNum" to (studentStatus["3"] ?: 0).toString(), "totalNum" to (inSchool + parents.size + teachers.size).toString()),
            "statisStudentCheckinObj" to checkInObj("S", students.map { it.s("studentId") }),
            "statisTeacherCheckinObj" to checkInObj("T", teachers.map { it.s("teacherId") }),
            "statisFreeChargeObj" to charge, "statisFreeChargeTemplateObj" to chargeByItem,
            "statisFreeRefundObj" to refund, "statisFreeRefundTemplateObj" to refundByItem,
            "statisPatriarchActiveObj" to activeObj(parents), "statisTeacherActiveObj" to activeObj(teachers),
            "statisPatriarchWatchObj" to parentWatch, "statisPatriarchWatchMinutesObj" to parentMinutes,
            "statisTeacherWatchObj" to teacherWatch, "statisTeacherWatchMinutesObj" to teacherMinutes,
            "statisNoticeReadObj" to pieObj(emptyList(), articleSeries("notice", "readBy"), "totalNum" to startedToday("notice")),
            "statisActiveReadObj" to pieObj(emptyList(), articleSeries("active", "readBy"), "totalNum" to startedToday("active")),
            "statisActiveActiveObj" to pieObj(emptyList(), articleSeries("active", "actedBy")),
            "statisNewsReadObj" to pieObj(emptyList(), articleSeries("class-news", "readBy"), "totalNum" to startedToday("class-news")),
            "statisVoteReadObj" to pieObj(emptyList(), articleSeries("vote", "readBy"), "totalNum" to startedToday("vote")),
            "statisVoteVoteObj" to pieObj(emptyList(), articleSeries("vote", "actedBy")),
            "statisHomeworkReadObj" to pieObj(emptyList(), homeworkRead, "totalNum" to homeworkToday),
            "statisHomeworkSubmitObj" to pieObj(emptyList(), homeworkSubmit, "totalNum" to homeworkToday),
            "statisHomeworkAuditObj" to pieObj(emptyList(), homeworkAudit),
            "statisPatriarchTimeLineObj" to pieObj(emptyList(), timeline("patriarch"), "totalNum" to logsToday("patriarch")),
            "statisTeacherTimeLineObj" to pieObj(emptyList(), timeline("teacher"), "totalNum" to logsToday("teacher")))
    }
}
