/*
 * Sends each request of the item detail contract through DataRepository's eService and passes the
 * answer to the attached view. getDetail picks the detail endpoint from the item's type code. Each
 * of the ten list methods calls one fixed endpoint and hands the result to students() for
 * delivery. Every request body comes from body(), and every answer goes through rxRequest with
 * mView, so it reaches the view only while one is attached.
 */
package com.fendaria.edu.principal.business.classfunction

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo
import io.reactivex.Observable
import com.fendaria.edu.library.http.ApiResponse

/**
 * Every request sends only info_id. The counts go to setDetail, each student list to setList.
 */
class ClassFuntionDetailPresenterImpl : BasePresenter<ClassFuntionDetailContract.ClassFuntionDetailView>(),
    ClassFuntionDetailContract.ClassFuntionDetailPresenter {

    /**
     * Empty, so attaching the presenter loads nothing; the screen must call getDetail or a list
     * method itself.
     */
    override fun start() {
    }

    /**
     * Builds a new body on every call with one pair, for example ("info_id", "5") for info_id "5".
     */
    private fun body(info_id: String) = DataRepository.getInstance().generalRequestBody("info_id" to info_id)

    override fun getDetail(type: Int, info_id: String) {
        val service = DataRepository.getInstance().eService
        // Type 8 with info_id "5" calls getVoteDetail. Any type other than 2, 7, 8, 11 or 12
        // returns here before a request is made, so setDetail is not called and the view gets no
        // answer at all.
        val observable = when (type) {
            2 -> service.getNoticeDetail(body(info_id))
            7 -> service.getActivityDetail(body(info_id))
            8 -> service.getVoteDetail(body(info_id))
            11 -> service.getNurseryNewsDetail(body(info_id))
            12 -> service.getClassNewsDetail(body(info_id))
            else -> return
        }
        rxRequest(observable, {
            // mView is read again through ?. when the answer arrives, so a view detached in the
            // meantime receives nothing.
            mView?.setDetail(it)
        }, mView)
    }

    /**
     * The shared tail of every list method. toMutableList gives a new MutableList, which is what
     * setList requires.
     */
    private fun students(observable: Observable<ApiResponse<List<ClassFunctionDetailStudentInfo>>>) {
        rxRequest(observable, {
            mView?.setList(it.toMutableList())
        }, mView)
    }

    /**
     * The ten list methods differ only in which eService endpoint they call; each returns the Unit
     * of students().
     */
    override fun getVoteAlready(info_id: String) = students(DataRepository.getInstance().eService.getVoteAlready(body(info_id)))

    override fun getVoteUnAlready(info_id: String) = students(DataRepository.getInstance().eService.getVoteUnAlready(body(info_id)))

    override fun getActivitySign(info_id: String) = students(DataRepository.getInstance().eService.getActivitySign(body(info_id)))

    override fun getActivityUnSign(info_id: String) = students(DataRepository.getInstance().eService.getActivityUnSign(body(info_id)))

    override fun getNoticeRead(info_id: String) = students(DataRepository.getInstance().eService.getNoticeRead(body(info_id)))

    override fun getNoticeUnRead(info_id: String) = students(DataRepository.getInstance().eService.getNoticeUnRead(body(info_id)))

    override fun getClassNewsRead(info_id: String) = students(DataRepository.getInstance().eService.getClassNewsRead(body(info_id)))

    override fun getClassNewsUnRead(info_id: String) = students(DataRepository.getInstance().eService.getClassNewsUnRead(body(info_id)))

    override fun getNurseryNewsRead(info_id: String) = students(DataRepository.getInstance().eService.getNurseryNewsRead(body(info_id)))

    override fun getNurseryNewsUnRead(info_id: String) = students(DataRepository.getInstance().eService.getNurseryNewsUnRead(body(info_id)))
}
