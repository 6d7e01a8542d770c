/*
 * Declares the principal client's HTTP surface as a Retrofit interface. Each method binds one POST
 * route to a function that takes a body the caller builds and returns an RxJava 2 Observable of an
 * ApiResponse envelope. The envelope's type argument decides what the converter decodes the
 * payload into. Retrofit generates the implementation from the annotations. Nothing here holds
 * state or enforces a call order, so sequences such as create, then publish, then read lists are
 * the caller's job. Routes form parallel families (check-in, homework, the five /principal content
 * kinds, medicine, video and the v1 statistics reports), and members of a family share payload
 * types, so changing one model class affects every route that decodes into it.
 */
package com.fendaria.edu.principal.data

import com.fendaria.edu.library.domain.CheckImgUrl
import com.fendaria.edu.library.http.ApiResponse
import com.fendaria.edu.principal.domain.AddressCheckInfo
import com.fendaria.edu.principal.domain.Area
import com.fendaria.edu.principal.domain.BabyCheckIn
import com.fendaria.edu.principal.domain.BabyInfo
import com.fendaria.edu.principal.domain.Campus
import com.fendaria.edu.principal.domain.CampusDataDetail
import com.fendaria.edu.principal.domain.CheckInCount
import com.fendaria.edu.principal.domain.CheckPhoto
import com.fendaria.edu.principal.domain.CheckinData
import com.fendaria.edu.principal.domain.ClassDetailInfo
import com.fendaria.edu.principal.domain.ClassFunction
import com.fendaria.edu.principal.domain.ClassFunctionDetail
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo
import com.fendaria.edu.principal.domain.Classes
import com.fendaria.edu.principal.domain.CookBook
import com.fendaria.edu.principal.domain.Draft
import com.fendaria.edu.principal.domain.FinishOrReadDomain
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.domain.GradeInfo
import com.fendaria.edu.principal.domain.GrowthLog
import com.fendaria.edu.principal.domain.H5CreateResult
import com.fendaria.edu.principal.domain.H5VoteDetail
import com.fendaria.edu.principal.domain.HomeworkDetail
import com.fendaria.edu.principal.domain.PrincipalHomework
import com.fendaria.edu.principal.domain.HomeworkForList
import com.fendaria.edu.principal.domain.Lesson
import com.fendaria.edu.principal.domain.MedicineBabyList
import com.fendaria.edu.principal.domain.MedicineListInfo
import com.fendaria.edu.principal.domain.Message
import com.fendaria.edu.principal.domain.MineInfo
import com.fendaria.edu.principal.domain.MonthCheckIn
import com.fendaria.edu.principal.domain.MyCheckInPhotoInfo
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.domain.SchoolVideoPlayResult
import com.fendaria.edu.principal.domain.SignDetail
import com.fendaria.edu.principal.domain.SignInInfo
import com.fendaria.edu.principal.domain.StatisIndex
import com.fendaria.edu.principal.domain.StudentAddress
import com.fendaria.edu.principal.domain.StudentInfo
import com.fendaria.edu.principal.domain.Style
import com.fendaria.edu.principal.domain.Teacher
import com.fendaria.edu.principal.domain.TeacherAddress
import com.fendaria.edu.principal.domain.VerifyCode
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds a proxy for this interface at runtime. Because every method returns
 * io.reactivex.Observable, the Retrofit instance must have an RxJava 2 call adapter and a
 * converter that can produce ApiResponse of each type argument. Without them, Retrofit throws when
 * it first parses a method, or at create time if eager validation is on. Every route is a POST
 * whose body is an opaque RequestBody or MultipartBody, so field names and the media type are set
 * entirely by the caller.
 */
interface ApiService {
    /**
     * Registration has its own code route, separate from /user/sendCode below. Both decode
     * VerifyCode, so one handler type can consume either response.
     */
    @POST("/user/registerSendCode")
    fun getRegistVerifyCode(@Body body: RequestBody): Observable<ApiResponse<VerifyCode>>

    /**
     * The payload is a list even though the route names a single day's cookbook. Callers should
     * handle zero, one or several entries.
     */
    @POST("/cookbook/todayCookbook")
    fun getCookBook(@Body body: RequestBody): Observable<ApiResponse<List<CookBook>>>

    /**
     * Reads timeline entries as GrowthLog items. Entries are added through /timeLine/add
     * (uploadFilesTime), which takes a plain body rather than a multipart one.
     */
    @POST("/timeLine/getlog")
    fun getGrowthList(@Body body: RequestBody): Observable<ApiResponse<List<GrowthLog>>>

    /**
     * Registering, logging in and creating a nursery all decode SignInInfo. A successful reply
     * from any of the three therefore has the same shape and can go through the same sign-in
     * handling.
     */
    @POST("/user/register")
    fun register(@Body body: RequestBody): Observable<ApiResponse<SignInInfo>>

    @POST("/user/sendCode")
    fun getVerifyCode(@Body body: RequestBody): Observable<ApiResponse<VerifyCode>>

    @POST("/user/login")
    fun signIn(@Body body: RequestBody): Observable<ApiResponse<SignInInfo>>

    /**
     * Although the route sits under /nursery, the payload is SignInInfo like register and signIn,
     * not a nursery model.
     */
    @POST("/nursery/create")
    fun createNursery(@Body body: RequestBody): Observable<ApiResponse<SignInInfo>>

    /**
     * JSONObject payloads, as here and on editDetail and setPushId, have no model class. Anything
     * read from them is read by key, and no field is checked at compile time.
     */
    @POST("/user/logout")
    fun logout(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/user/detail")
    fun getMineInfo(@Body body: RequestBody): Observable<ApiResponse<MineInfo>>

    @POST("/user/editDetail")
    fun editDetail(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/user/setPushId")
    fun setPushId(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * gradeList and gradeClassStudents below both decode List<Grade> from different routes. A
     * field added to Grade for one of them is parsed, or stays unset, for the other as well.
     */
    @POST("/class/gradeList")
    fun gradeList(@Body body: RequestBody): Observable<ApiResponse<List<Grade>>>

    /**
     * Two routes create grades, and their payloads differ. This one under /grade decodes only a
     * Boolean, while addGrade under /class decodes the created Grade object.
     */
    @POST("/grade/create")
    fun createGrade(@Body body: RequestBody): Observable<ApiResponse<Boolean>>

    /**
     * Adding a class decodes a Grade rather than a class model, so the reply describes the grade
     * that holds the class.
     */
    @POST("/class/addClass")
    fun addClass(@Body body: RequestBody): Observable<ApiResponse<Grade>>

    /**
     * Deleting and updating classes and grades all return untyped JSONObject payloads. Callers get
     * the envelope but no typed data.
     */
    @POST("/class/deleteClass")
    fun deleteClass(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/class/updateClass")
    fun updateClass(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Single-class detail decodes ClassDetailInfo, which is a different model from the Grade items
     * the list routes return.
     */
    @POST("/class/classInfo")
    fun classInfo(@Body body: RequestBody): Observable<ApiResponse<ClassDetailInfo>>

    @POST("/class/gradeClassStudents")
    fun gradeClassStudents(@Body body: RequestBody): Observable<ApiResponse<List<Grade>>>

    /**
     * Returns students as StudentInfo. The /principal/address-book/baby-list route further down
     * returns StudentAddress instead, so the two student lists do not share a type.
     */
    @POST("/class/students")
    fun getStudentList(@Body body: RequestBody): Observable<ApiResponse<List<StudentInfo>>>

    @POST("/class/addGrade")
    fun addGrade(@Body body: RequestBody): Observable<ApiResponse<Grade>>

    @POST("/class/updateGrade")
    fun updateGrade(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/class/deleteGrade")
    fun deleteGrade(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * The return type is written with its full package name, which is the same package as the
     * imported domain classes.
     */
    @POST("/home/index")
    fun index(@Body body: RequestBody): Observable<ApiResponse<com.fendaria.edu.principal.domain.Index>>

    //图片上传
    @POST("/image/upload")
    fun uploadFiles(@Body body: MultipartBody): Observable<ApiResponse<List<String>>>

    /**
     * The route adds a timeline entry using a plain RequestBody, unlike uploadFiles just above,
     * which sends a MultipartBody. Its payload is an untyped JSONObject.
     */
    @POST("/timeLine/add")
    fun uploadFilesTime(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Teacher check-ins decode as CheckinData. The /principal/teacher-leave routes further down
     * reuse the same type for leave records, so that class carries fields for both uses.
     */
    @POST("/checkIn/teacherCheckIn")
    fun teacherCheckIn(@Body body: RequestBody): Observable<ApiResponse<List<CheckinData>>>

    /**
     * Teacher and student count routes both decode CheckInCount, so a change to that class affects
     * both summaries.
     */
    @POST("/checkIn/teacherCheckInCount")
    fun teacherCheckInCount(@Body body: RequestBody): Observable<ApiResponse<CheckInCount>>

    @POST("/checkIn/babyCheckIn")
    fun babyCheckIn(@Body body: RequestBody): Observable<ApiResponse<BabyCheckIn>>

    /**
     * The route sits under /message, but its payload is CheckPhoto, not the Message type used by
     * the /principal/message lists.
     */
    @POST("/message/index")
    fun messageIndex(@Body body: RequestBody): Observable<ApiResponse<CheckPhoto>>

    @POST("/checkIn/studentCheckInCount")
    fun studentCheckInCount(@Body body: RequestBody): Observable<ApiResponse<CheckInCount>>

    /**
     * Submits a rest or leave entry and receives only an untyped JSONObject. Any record it creates
     * has to be fetched through the other check-in routes.
     */
    @POST("/checkIn/addRest")
    fun addRest(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Teacher and baby check-in details share SignDetail. The month routes below likewise share
     * List<MonthCheckIn> between babies and teachers.
     */
    @POST("/checkIn/teacherCheckInDetail")
    fun teacherCheckInDetail(@Body body: RequestBody): Observable<ApiResponse<SignDetail>>

    @POST("/checkIn/babyCheckInDetail")
    fun babyCheckInDetail(@Body body: RequestBody): Observable<ApiResponse<SignDetail>>

    @POST("/checkIn/babyMonthCheckIn")
    fun babyMonthCheckIn(@Body body: RequestBody): Observable<ApiResponse<List<MonthCheckIn>>>

    @POST("/checkIn/teacherMonthCheckIn")
    fun teacherMonthCheckIn(@Body body: RequestBody): Observable<ApiResponse<List<MonthCheckIn>>>

    /**
     * teacherList under /class decodes List<Teacher>, while addressTeacherList under /addressBook
     * decodes a single TeacherAddress. The two teacher lookups return different shapes.
     */
    @POST("/class/teacherList")
    fun teacherList(@Body body: RequestBody): Observable<ApiResponse<List<Teacher>>>

    /**
     * The list route decodes HomeworkForList. The unFinished and finished routes that follow
     * decode FinishOrReadDomain, the same element type /notice/read uses, so one row model serves
     * homework completion and notice reads.
     */
    @POST("/homeWork/list")
    fun getHomeworkList(@Body body: RequestBody): Observable<ApiResponse<List<HomeworkForList>>>

    @POST("/homeWork/unFinished")
    fun getUnFinishList(@Body body: RequestBody): Observable<ApiResponse<List<FinishOrReadDomain>>>

    @POST("/homeWork/finished")
    fun getFinishList(@Body body: RequestBody): Observable<ApiResponse<List<FinishOrReadDomain>>>

    @POST("/notice/read")
    fun getNoticeReadList(@Body body: RequestBody): Observable<ApiResponse<List<FinishOrReadDomain>>>

    /**
     * There is no leading slash. Retrofit resolves such a path against the base URL's own path,
     * while paths starting with "/" replace that path. With a base URL whose path is /api/, this
     * route becomes /api/addressBook/babyPatriarch, but /user/login becomes /user/login. The two
     * forms match only when the base path is "/".
     */
    @POST("addressBook/babyPatriarch")
    fun babyPatriarch(@Body body: RequestBody): Observable<ApiResponse<BabyInfo>>

    /**
     * userClass and getUsefulClasses below post to the same /class/userClass route but decode it
     * as GradeInfo and Classes respectively. The same server reply must fit both models, and a
     * change to the route affects both callers.
     */
    @POST("/class/userClass")
    fun userClass(@Body body: RequestBody): Observable<ApiResponse<List<GradeInfo>>>

    @POST("/class/userClass")
    fun getUsefulClasses(@Body body: RequestBody): Observable<ApiResponse<List<Classes>>>

    /**
     * Adding and editing homework both decode the resulting HomeworkDetail. Push and confirm
     * return ApiResponse<Any>, so those two give callers no typed data beyond the envelope.
     */
    @POST("/homeWork/add")
    fun addHomework(@Body body: RequestBody): Observable<ApiResponse<HomeworkDetail>>

    @POST("/homeWork/push")
    fun releaseHomework(@Body body: RequestBody): Observable<ApiResponse<Any>>

    @POST("/homeWork/edit")
    fun editHomework(@Body body: RequestBody): Observable<ApiResponse<HomeworkDetail>>

    @POST("/homeWork/detail")
    fun getHomeworkDetail(@Body body: RequestBody): Observable<ApiResponse<HomeworkDetail>>

    @POST("/homeWork/confirm")
    fun confirmHomework(@Body body: RequestBody): Observable<ApiResponse<Any>>

    /**
     * Nursery and class news lists share the Style element type. This is a different model from
     * the ClassFunction items the /principal/nursery-news and /principal/class-news lists return.
     */
    @POST("/news/nurseryNewsList")
    fun nurseryNewsList(@Body body: RequestBody): Observable<ApiResponse<List<Style>>>

    @POST("/news/classNewsList")
    fun classNewsList(@Body body: RequestBody): Observable<ApiResponse<List<Style>>>

    @POST("/addressBook/teacherList")
    fun addressTeacherList(@Body body: RequestBody): Observable<ApiResponse<TeacherAddress>>

    /**
     * This route and the other checkIn photo routes here, plus auditMyCheckInPhoto further down,
     * have no leading slash. They therefore resolve relative to the base URL's path, unlike the
     * /checkIn routes above, which are rooted at the host.
     */
    @POST("checkIn/teacherCheckInPhoto")
    fun teacherCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<AddressCheckInfo>>

    /**
     * Reads the current user's own check-in photo as MyCheckInPhotoInfo. Teacher and patriarch
     * photo reads use AddressCheckInfo instead.
     */
    @POST("checkIn/myCheckInPhoto")
    fun myCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<MyCheckInPhotoInfo>>

    @POST("checkIn/editTeacherCheckInPhoto")
    fun editTeacherCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("checkIn/getPatriarchCheckInPhoto")
    fun getPatriarchCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<AddressCheckInfo>>

    @POST("checkIn/editPatriarchCheckInPhoto")
    fun editPatriarchCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * The /principal/homework routes form their own set built on PrincipalHomework. They are not
     * interchangeable with the /homeWork routes above, which use HomeworkDetail and
     * HomeworkForList.
     */
    @POST("/principal/homework/get-list")
    fun getPrincipalHomeworkList(@Body body: RequestBody): Observable<ApiResponse<List<PrincipalHomework>>>

    /**
     * The create route returns the new PrincipalHomework, while edit returns Any. After an edit,
     * callers must fetch detail or edit data again to see the stored state.
     */
    @POST("/principal/homework/get-detail")
    fun getPrincipalHomeworkDetail(@Body body: RequestBody): Observable<ApiResponse<PrincipalHomework>>

    @POST("/principal/homework/publish")
    fun publishPrincipalHomework(@Body body: RequestBody): Observable<ApiResponse<Any>>

    @POST("/principal/homework/complete")
    fun completePrincipalHomework(@Body body: RequestBody): Observable<ApiResponse<Any>>

    /**
     * The no-submit and submit routes split students by submission state. Both decode
     * List<PrincipalHomework> rather than a student type.
     */
    @POST("/principal/homework/get-nosubmit-list")
    fun getPrincipalHomeworkNoSubmitList(@Body body: RequestBody): Observable<ApiResponse<List<PrincipalHomework>>>

    @POST("/principal/homework/get-submit-list")
    fun getPrincipalHomeworkSubmitList(@Body body: RequestBody): Observable<ApiResponse<List<PrincipalHomework>>>

    @POST("/principal/homework/create")
    fun createPrincipalHomework(@Body body: RequestBody): Observable<ApiResponse<PrincipalHomework>>

    @POST("/principal/homework/edit")
    fun editPrincipalHomework(@Body body: RequestBody): Observable<ApiResponse<Any>>

    @POST("/principal/homework/get-edit-data")
    fun getPrincipalHomeworkEditData(@Body body: RequestBody): Observable<ApiResponse<PrincipalHomework>>

    @POST("/principal/homework/get-submit-detail")
    fun getPrincipalHomeworkSubmitDetail(@Body body: RequestBody): Observable<ApiResponse<PrincipalHomework>>

    @POST("/principal/file/upload-checkin-photo")
    fun uploadCheckPhoto(@Body body: MultipartBody): Observable<ApiResponse<CheckImgUrl>>

    /**
     * This upload takes a plain RequestBody and decodes a list of strings. That is the same
     * payload type uploadFiles returns for its multipart form.
     */
    @POST("/principal/file/upload")
    fun uploadFile(@Body body: RequestBody): Observable<ApiResponse<List<String>>>

    /**
     * Votes, activities, class news, notices and nursery news each have parallel create, delete,
     * get-list, get-drafts, get-detail, read or unread, publish and get-edit-data routes. Every
     * create decodes H5CreateResult, so adding a sixth kind means a full set of matching methods.
     */
    @POST("/principal/vote/create")
    fun createVote(@Body body: RequestBody): Observable<ApiResponse<H5CreateResult>>

    /**
     * Returns background choices for votes as plain strings. Nothing in this interface interprets
     * them further.
     */
    @POST("/principal/vote/get-background")
    fun getBgList(@Body body: RequestBody): Observable<ApiResponse<List<String>>>

    /**
     * Draft deletes for all five kinds return an untyped JSONObject. Only the route path picks
     * which kind of draft is removed.
     */
    @POST("/principal/vote/delete")
    fun deleteVoteDraft(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/principal/active/delete")
    fun deleteActivityDraft(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/principal/class-news/delete")
    fun deleteClassNewsDraft(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/principal/notice/delete")
    fun deleteNoticeDraft(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    @POST("/principal/nursery-news/delete")
    fun deleteNurseryNewsDraft(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Published-item lists for all five kinds decode ClassFunction, while their draft lists below
     * decode Draft. A caller therefore handles two item types per kind.
     */
    @POST("/principal/vote/get-list")
    fun getVoteList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunction>>>

    @POST("/principal/active/get-list")
    fun getActivityList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunction>>>

    @POST("/principal/class-news/get-list")
    fun getClassNewsList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunction>>>

    @POST("/principal/notice/get-list")
    fun getNoticeList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunction>>>

    @POST("/principal/nursery-news/get-list")
    fun getNurseryNewsList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunction>>>

    /**
     * Draft lists use Draft for every kind. The same draft screen can serve any kind if it chooses
     * the route by kind.
     */
    @POST("/principal/vote/get-drafts")
    fun getVoteDraftsList(@Body body: RequestBody): Observable<ApiResponse<List<Draft>>>

    @POST("/principal/active/get-drafts")
    fun getActivityDraftsList(@Body body: RequestBody): Observable<ApiResponse<List<Draft>>>

    @POST("/principal/class-news/get-drafts")
    fun getClassNewsDraftsList(@Body body: RequestBody): Observable<ApiResponse<List<Draft>>>

    @POST("/principal/notice/get-drafts")
    fun getNoticeDraftsList(@Body body: RequestBody): Observable<ApiResponse<List<Draft>>>

    @POST("/principal/nursery-news/get-drafts")
    fun getNurseryNewsDraftsList(@Body body: RequestBody): Observable<ApiResponse<List<Draft>>>

    /**
     * Detail for every kind decodes ClassFunctionDetail. The "already" and "un" lists that follow
     * return the per-student breakdown separately.
     */
    @POST("/principal/vote/get-detail")
    fun getVoteDetail(@Body body: RequestBody): Observable<ApiResponse<ClassFunctionDetail>>

    @POST("/principal/active/get-detail")
    fun getActivityDetail(@Body body: RequestBody): Observable<ApiResponse<ClassFunctionDetail>>

    @POST("/principal/class-news/get-detail")
    fun getClassNewsDetail(@Body body: RequestBody): Observable<ApiResponse<ClassFunctionDetail>>

    @POST("/principal/notice/get-detail")
    fun getNoticeDetail(@Body body: RequestBody): Observable<ApiResponse<ClassFunctionDetail>>

    @POST("/principal/nursery-news/get-detail")
    fun getNurseryNewsDetail(@Body body: RequestBody): Observable<ApiResponse<ClassFunctionDetail>>

    /**
     * For nursery news, notices and class news, the done state is reading. For votes it is voting,
     * and for activities it is signing. All five lists decode ClassFunctionDetailStudentInfo.
     */
    @POST("/principal/nursery-news/already-read-list")
    fun getNurseryNewsRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/vote/already-vote-list")
    fun getVoteAlready(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/notice/already-read-list")
    fun getNoticeRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/class-news/already-read-list")
    fun getClassNewsRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/active/already-sign-list")
    fun getActivitySign(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    /**
     * Each unread, unvoted or unsigned list mirrors a done list above and uses the same element
     * type. Together the two lists make up one item's student breakdown.
     */
    @POST("/principal/nursery-news/un-read-list")
    fun getNurseryNewsUnRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/vote/un-vote-list")
    fun getVoteUnAlready(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/notice/un-read-list")
    fun getNoticeUnRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/class-news/un-read-list")
    fun getClassNewsUnRead(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    @POST("/principal/active/un-sign-list")
    fun getActivityUnSign(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    /**
     * Creating an activity, class news, notice or nursery news decodes H5CreateResult, the same as
     * createVote above.
     */
    @POST("/principal/active/create")
    fun createActivity(@Body body: RequestBody): Observable<ApiResponse<H5CreateResult>>

    @POST("/principal/class-news/create")
    fun createClassNews(@Body body: RequestBody): Observable<ApiResponse<H5CreateResult>>

    @POST("/principal/notice/create")
    fun createNotice(@Body body: RequestBody): Observable<ApiResponse<H5CreateResult>>

    @POST("/principal/nursery-news/create")
    fun createNurseryNews(@Body body: RequestBody): Observable<ApiResponse<H5CreateResult>>

    /**
     * Every publish route decodes a plain String payload rather than a model. The publish routes
     * under /principal/homework return Any instead.
     */
    @POST("/principal/vote/publish")
    fun releaseVote(@Body body: RequestBody): Observable<ApiResponse<String>>

    @POST("/principal/active/publish")
    fun releaseActivity(@Body body: RequestBody): Observable<ApiResponse<String>>

    @POST("/principal/class-news/publish")
    fun releaseClassNews(@Body body: RequestBody): Observable<ApiResponse<String>>

    @POST("/principal/notice/publish")
    fun releaseNotice(@Body body: RequestBody): Observable<ApiResponse<String>>

    @POST("/principal/nursery-news/publish")
    fun releaseNurseryNews(@Body body: RequestBody): Observable<ApiResponse<String>>

    /**
     * Despite the edit prefix, these methods call get-edit-data routes and only read data. All
     * five kinds decode H5VoteDetail, not just votes.
     */
    @POST("/principal/vote/get-edit-data")
    fun editVote(@Body body: RequestBody): Observable<ApiResponse<H5VoteDetail>>

    @POST("/principal/active/get-edit-data")
    fun editActivity(@Body body: RequestBody): Observable<ApiResponse<H5VoteDetail>>

    @POST("/principal/class-news/get-edit-data")
    fun editClassNews(@Body body: RequestBody): Observable<ApiResponse<H5VoteDetail>>

    @POST("/principal/notice/get-edit-data")
    fun editNotice(@Body body: RequestBody): Observable<ApiResponse<H5VoteDetail>>

    @POST("/principal/nursery-news/get-edit-data")
    fun editNurseryNews(@Body body: RequestBody): Observable<ApiResponse<H5VoteDetail>>

    /**
     * Region data decodes as a flat List<Area>. Any hierarchy has to come from fields inside Area
     * or from the request body.
     */
    @POST("/regions/getData")
    fun getArea(@Body body: RequestBody): Observable<ApiResponse<List<Area>>>

    /**
     * The method named getLessonList reads the classes-lessons detail route and returns a single
     * Lesson. The one named getClassInfo reads the list route and returns List<String>.
     */
    @POST("/principal/classes-lessons/detail")
    fun getLessonList(@Body body: RequestBody): Observable<ApiResponse<Lesson>>

    @POST("/principal/classes-lessons/list")
    fun getClassInfo(@Body body: RequestBody): Observable<ApiResponse<List<String>>>

    /**
     * Campuses come from the /user prefix rather than /principal, even though the statistics
     * routes are per campus.
     */
    @POST("/user/campusList")
    fun campusList(@Body body: RequestBody): Observable<ApiResponse<List<Campus>>>

    /**
     * The medicine calendar returns plain strings. Calendar marks have to be parsed from these
     * strings by the caller.
     */
    @POST("/principal/medicine/calendar")
    fun medicineCalender(@Body body: RequestBody): Observable<ApiResponse<List<String>>>

    /**
     * The current list, the history and the confirm route further down all decode
     * MedicineListInfo. A confirmation reply can replace the list model directly.
     */
    @POST("/principal/medicine/list")
    fun getMedicineList(@Body body: RequestBody): Observable<ApiResponse<MedicineListInfo>>

    @POST("/principal/medicine/history")
    fun getMedicineHistory(@Body body: RequestBody): Observable<ApiResponse<MedicineListInfo>>

    /**
     * The baby list for medicine decodes a single MedicineBabyList wrapper rather than a bare
     * list.
     */
    @POST("/principal/medicine/baby-list")
    fun getMedicineBabyList(@Body body: RequestBody): Observable<ApiResponse<MedicineBabyList>>

    /**
     * Teacher leave requests are listed and detailed as CheckinData. The audit route returns only
     * an untyped JSONObject, so the audited record must be read again to see its new state.
     */
    @POST("/principal/teacher-leave/get-list")
    fun teacherLeave(@Body body: RequestBody): Observable<ApiResponse<List<CheckinData>>>

    @POST("/principal/teacher-leave/get-detail")
    fun getTeacherLeaveDetail(@Body body: RequestBody): Observable<ApiResponse<CheckinData>>

    @POST("/principal/teacher-leave/audit")
    fun auditTeacherRest(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Message audits and reads return untyped JSONObject payloads. The audit and push lists both
     * decode List<Message>.
     */
    @POST("/principal/message/audit")
    fun auditMsg(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * The method is named getAudioMsgList but calls the audit-message-list route.
     */
    @POST("/principal/message/audit-message-list")
    fun getAudioMsgList(@Body body: RequestBody): Observable<ApiResponse<List<Message>>>

    @POST("/principal/message/push-message-list")
    fun getDailyMsgList(@Body body: RequestBody): Observable<ApiResponse<List<Message>>>

    @POST("/principal/message/read-push-message")
    fun readDailyMsg(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * No leading slash, so this route resolves relative to the base URL's path, like the other
     * checkIn photo routes above.
     */
    @POST("checkIn/auditMyCheckInPhoto")
    fun auditMyCheckInPhoto(@Body body: RequestBody): Observable<ApiResponse<JSONObject>>

    /**
     * Videos are listed through get-list-role and decoded as SchoolVideoObj. Areas come from
     * region-list and decode as SchoolVideoAreaObj.
     */
    @POST("/principal/video/get-list-role")
    fun getVideoList(@Body body: RequestBody): Observable<ApiResponse<List<SchoolVideoObj>>>

    /**
     * Saving a watch record decodes SchoolVideoPlayResult, so this call returns play data as well
     * as recording the view.
     */
    @POST("/principal/video/save-watch-record")
    fun saveWatchRecord(@Body body: RequestBody): Observable<ApiResponse<SchoolVideoPlayResult>>

    @POST("/principal/video/region-list")
    fun getAreaList(@Body body: RequestBody): Observable<ApiResponse<List<SchoolVideoAreaObj>>>

    /***
     * 收费统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/collect-finance-class-list")
    fun getStatisCollectFinanceClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 退费统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/refound-finance-class-list")
    fun getStatisRefoundFinanceClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 活动完成统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/active-class-list")
    fun getStatisActiveClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 活动签收统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/active-class-detail")
    fun getStatisActiveClassDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /**
     * Unlike most /statis routes, which decode CampusDataDetail, this one returns a student list
     * of ClassFunctionDetailStudentInfo. It is the same element type as the read and sign lists
     * above, as are read-list, homework-submit-list and homework-finish-list.
     */
    @POST("/principal/v1/statis/active-list")
    fun getStatisActiveList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    /**
     * The last medicine history day comes back as a bare String, so any date parsing happens in
     * the caller.
     */
    @POST("/principal/medicine/history-last-day")
    fun getHistoryLastDay(@Body body: RequestBody): Observable<ApiResponse<String>>

    /**
     * Confirmation decodes the full MedicineListInfo, the same type the list and history routes
     * return.
     */
    @POST("/principal/medicine/confirm")
    fun confirmMedicine(@Body body: RequestBody): Observable<ApiResponse<MedicineListInfo>>

    /**
     * This route sits under /principal/address-book, unlike babyPatriarch under addressBook with
     * no leading slash. It decodes List<StudentAddress>.
     */
    @POST("/principal/address-book/baby-list")
    fun babyList(@Body body: RequestBody): Observable<ApiResponse<List<StudentAddress>>>

    /***
     * 投票完成情况统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/vote-class-list")
    fun getStatisVoteClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 投票完成情况统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/vote-class-detail")
    fun getStatisVoteClassDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 公告完成统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/notice-class-list")
    fun getStatisNoticeClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 公告完成情况统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/notice-class-detail")
    fun getStatisNoticeClassDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 签收统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/read-list")
    fun getStatisReadList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>


    /***
     * 时间轴班级统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/timeline-class-list")
    fun getStatisTimelineClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>


    /***
     * 时间轴班级统计（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/timeline-class-detail")
    fun getStatisTimelineClassDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 时间轴宝宝列表（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/timeline-class-baby-list")
    fun getStatisTimelineClassBabyList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>


    /***
     * 个班级文化（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/class-news-class-list")
    fun getStatisClassNewsClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>
    /***
     * 个班级文化（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/class-news-class-detail")
    fun getStatisClassNewsClassDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>
    /***
     * 作业班级列表（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/homework-class-list")
    fun getStatisHomeworkClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>
    /***
     * 作业列表（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/homework-class-homework-list")
    fun getStatisHomeworkClassHomeworkList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 作业提交或者完成（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/homework-submit-list")
    fun getStatisHomeworkSubmitList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    /***
     * 作业提交或者完成（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/homework-finish-list")
    fun getStatisHomeworkFinishList(@Body body: RequestBody): Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>

    /***
     * 刷卡或者拍照打卡记录（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/student-checkin-class-list")
    fun getStatisStudentCheckInClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 刷卡或者拍照打卡记录（学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/teacher-checkin-campus-list")
    fun getStatisTeacherCheckInCampusList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *家长端使用详情-园区使用统计 （学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/patriarch-active-campus-record")
    fun getStatisPatriarchActiveCampusRecord(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *家长端使用详情-班级使用统计 （学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/patriarch-active-class-list")
    fun getStatisPatriarchActiveClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *老师端使用详情-园区使用统计 （学校统计-》智能统计）
     */
    @POST("/principal/v1/statis/teacher-active-campus-detail")
    fun getStatisTeacherActiveCampusDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *视频：视频观看
     */
    @POST("/principal/v1/statis/patriarch-video-watch-detail")
    fun getStatisPatriarchVideoWatchDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *视频：视频观看
     */
    @POST("/principal/v1/statis/teacher-video-watch-detail")
    fun getStatisTeacherVideoWatchDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *视频统计：视频开通
     */
    @POST("/principal/v1/statis/patriarch-video-open-detail")
    fun getStatisPatriarchVideoOpenDetail(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     *视频统计：视频开通
     */
    @POST("/principal/v1/statis/patriarch-video-class-list")
    fun getStatisPatriarchVideoClassList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>
    /**
     * Teacher and patriarch video reports, like most statistics routes here, decode
     * CampusDataDetail. That one class must hold the fields of every such report, and a field
     * added for one report appears on the shared type for all of them.
     */
    @POST("/principal/v1/statis/teacher-video-campus-teacher-list")
    fun getStatisTeacherVideoCampusTeacherList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>
    /**
     * Both the per-class patriarch list and the campus teacher list return CampusDataDetail rather
     * than a list. The rows live inside that shared model.
     */
    @POST("/principal/v1/statis/patriarch-video-class-patriarch-list")
    fun getStatisPatriarchVideoClassPatriarchList(@Body body: RequestBody): Observable<ApiResponse<CampusDataDetail>>

    /***
     * 首页
     */
    @POST("/principal/v1/statis/index")
    fun statisIndex(@Body body: RequestBody): Observable<ApiResponse<StatisIndex>>

}
