/*
 * Builds a multipart upload for a growth record in one of three forms (images, audio plus images,
 * or video plus cover) and sends it to the shared upload endpoint. Each method shows progress on
 * the view and builds the body from form fields, paths, uid and token on an io thread. On the main
 * thread it passes the body to DataRepository's uploadFilesTime through rxRequest. A successful
 * upload logs the elapsed time and calls uploadOk. Every use of mView is null-checked, so nothing
 * happens while no view is attached.
 */
package com.fendaria.edu.principal.business.growth

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 *
 * 发布成长记录的p层实现
 */
class ReleasePresenterImpl : BasePresenter<ReleaseCommentContract.IReleaseView>(), ReleaseCommentContract.IReleasePresenter {
    /**
     * Nothing is prepared at start; all work begins in the upload methods.
     */
    override fun start() {

    }

    /**
     * The form fields are student_id, descript holding the text content, and type "1"; the image
     * paths in files go to getMultiBody together with uid and token.
     */
    override fun uploadImageFiles(student_id: String, content: String, files: List<String>, uid: String, token: String) {
        loge("uploadImageFiles")
        mView?.showProgress()
        val params = HashMap<String, String>()
        params["student_id"] = student_id
        params["descript"] = content
        params["type"] = "1"
        val startTime = System.currentTimeMillis()
        // Building the multipart body reads the files, so subscribeOn moves it to an io thread.
        // The timing covers body building as well as the upload. A body that cannot be built
        // hides the progress and reports the error on the main thread.
        Observable.create<MultipartBody> {
            // onNext is the only emission and no onComplete follows, so the subscriber gets a
            // single body.
            it.onNext(getMultiBody(params, files, uid, token))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // MultipartBody is an OkHttp RequestBody subclass, so it is passed on as it is.
            DataRepository.instance.service.uploadFilesTime(it)
                    .rxRequest({
                        // The logged figure is elapsed milliseconds, so a start at 1000 and a
                        // finish at 4500 logs 3500.
                        loge("整体耗时--" + (System.currentTimeMillis() - startTime) + "/1000秒")
                        mView?.uploadOk()
                    }, mView)
        }, {
            mView?.hideProgress()
            mView?.showError("文件读取失败，请重新选择")
        })

    }

    /**
     * The fields go as an array of pairs with type "2" and no descript, and the audio path is
     * passed apart from the files list.
     */
    override fun uploadAudioFiles(student_id: String, audioFile: String, files: List<String>, uid: String, token: String) {
        loge("uploadAudioFiles")
        mView?.showProgress()
        val map = arrayOf("student_id" to student_id, "type" to "2")
        val startTime = System.currentTimeMillis()
        Observable.create<MultipartBody> {
            it.onNext(getMultiBody(map, files, audioFile, uid, token))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Each emitted body starts one request, and rxRequest gets mView along with the
            // success block.
            DataRepository.instance.service.uploadFilesTime(it)
                    .rxRequest({
                        loge("整体耗时--" + (System.currentTimeMillis() - startTime) + "/1000秒")
                        mView?.uploadOk()
                    }, mView)
        }, {
            mView?.hideProgress()
            mView?.showError("文件读取失败，请重新选择")
        })
    }

    /**
     * Sends type "3" with student_id and descript, and passes a single video path and its cover
     * path in place of a list.
     */
    override fun uploadVideoFiles(student_id: String, content: String, videoPath: String, coverPath: String, uid: String, token: String) {
        loge("uploadVideoFiles")
        mView?.showProgress()
        val params = HashMap<String, String>()
        params["student_id"] = student_id
        params["type"] = "3"
        params["descript"] = content
        val map = arrayOf("student_id" to student_id, "type" to "3", "descript" to content)
        val startTime = System.currentTimeMillis()
        Observable.create<MultipartBody> {
            it.onNext(getMultiBody(map, videoPath, coverPath, uid, token))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            DataRepository.instance.service.uploadFilesTime(it)
                    .rxRequest({
                        loge("整体耗时--" + (System.currentTimeMillis() - startTime) + "/1000秒")
                        mView?.uploadOk()
                    }, mView)
        }, {
            mView?.hideProgress()
            mView?.showError("文件读取失败，请重新选择")
        })

    }


}
