/*
 * Fetches campus statistics for a detail screen and passes each result to the attached view. Every
 * method packs its string arguments into a request body with DataRepository's generalRequestBody,
 * calls the eService endpoint of the same name, and chains rxRequest, whose success callback
 * forwards the response to mView.setList. Control therefore runs from the view's call, through the
 * presenter method and eService, to rxRequest and then back to mView. The only shared state is
 * mView, inherited from BasePresenter. The presenter keeps no fields of its own, so the methods
 * can be called in any order and any number of times.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * Every method in this class delivers its response to the same setList, with nothing that marks
 * which endpoint it came from. The view therefore has to track which statistic it last requested.
 */
class CampusDataDetailPresenterImpl : BasePresenter<CampusDataContract.CampusDataDetailView>(), CampusDataContract.CampusDataDetailPresenter {
    /**
     * Class-scoped queries send two keys, searchTime and classId, both passed through unchanged.
     * Nothing here checks their format or rejects empty strings, so an empty classId reaches the
     * service exactly as given.
     */
    override fun getStatisTimelineClassBabyList(searchTime: String, classId: String) {
        // The key strings are the field names sent to the service. Renaming "searchTime" or
        // "classId" here changes the request itself, not only local code.
        DataRepository.getInstance().eService.getStatisTimelineClassBabyList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * This method builds the same two-key body as the one above; only the eService endpoint
     * differs. Adding another class-scoped statistic means copying this shape and adding the
     * matching contract and eService methods.
     */
    override fun getStatisActiveClassDetail(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisActiveClassDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisVoteClassDetail(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisVoteClassDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisNoticeClassDetail(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisNoticeClassDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisClassNewsClassDetail(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisClassNewsClassDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisTimelineClassDetail(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisTimelineClassDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)

    }

    override fun getStatisHomeworkClassHomeworkList(searchTime: String, classId: String) {
        DataRepository.getInstance().eService.getStatisHomeworkClassHomeworkList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * This is the only query that sends four keys.
     */
    override fun getStatisPatriarchVideoClassPatriarchList(
        searchTime: String,
        classId: String,
        rows: String,
        id: String
    ) {
        // rows and id are forwarded as strings exactly as the caller supplies them, so any
        // conversion to numbers must happen before this call.
        DataRepository.getInstance().eService.getStatisPatriarchVideoClassPatriarchList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime,
            "classId" to classId,
            "rows" to rows,
            "id" to id
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * From here on, the queries send only searchTime and no classId, so they can run before any
     * class has been chosen.
     */
    override fun getStatisStudentCheckInClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisStudentCheckInClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisTeacherCheckInCampusList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisTeacherCheckInCampusList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * The finance lists use the same searchTime-only body as the check-in lists above. Their
     * responses also arrive through setList.
     */
    override fun getStatisCollectFinanceClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisCollectFinanceClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisRefoundFinanceClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisRefoundFinanceClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisPatriarchActiveClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisPatriarchActiveClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisTeacherActiveCampusDetail(searchTime: String) {
        DataRepository.getInstance().eService.getStatisTeacherActiveCampusDetail(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisPatriarchVideoClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisPatriarchVideoClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * For this teacher list, searchTime is again the only key, so the server's result depends on
     * that single value.
     */
    override fun getStatisTeacherVideoCampusTeacherList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisTeacherVideoCampusTeacherList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisHomeworkClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisHomeworkClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisTimelineClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisTimelineClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisClassNewsClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisClassNewsClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisNoticeClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisNoticeClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisVoteClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisVoteClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    override fun getStatisActiveClassList(searchTime: String) {
        DataRepository.getInstance().eService.getStatisActiveClassList(DataRepository.getInstance().generalRequestBody(
            "searchTime" to searchTime
        ))
            .rxRequest({
                mView?.setList(it)
            }, mView)
    }

    /**
     * start does no work, so nothing is fetched on start-up. The view must call one of the methods
     * above to trigger the first load.
     */
    override fun start() {

    }
}
