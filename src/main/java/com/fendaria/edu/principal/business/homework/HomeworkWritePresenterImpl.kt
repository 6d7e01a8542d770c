/*
 * Presenter for the principal's homework editor: it loads the homework being edited and the
 * classes that can be chosen, and it saves new or edited homework. Saving with local media takes
 * two steps. The local files are uploaded first. The paths the server returns are matched back to
 * image, voice, video or cover by their position, and then the homework request is sent with those
 * paths. Results and progress go to mView, which may be null, so every call on it is null-safe.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.extension.rxRequestTwo
import com.fendaria.edu.library.http.ApiException
import com.fendaria.edu.library.http.ApiResponse
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.PrincipalHomework
import io.reactivex.Observable
import io.reactivex.functions.Function

class HomeworkWritePresenterImpl : BasePresenter<HomeworkContract.WriteView>(), HomeworkContract.WritePresenter {
    /**
     * Fetches the edit data of one homework by its id and hands it to the view's setDetail.
     */
    override fun getDetail(homework_id: String) {
        rxRequest(DataRepository.getInstance()
                .eService.getPrincipalHomeworkEditData(DataRepository.getInstance()
                .generalRequestBody(arrayOf("homework_id" to homework_id))), { mView?.setDetail(it) }, mView)
    }

    /**
     * Loads the classes that can be assigned and passes them to setClassList; the request body
     * carries no extra fields.
     */
    override fun getClassList() {
        rxRequest(DataRepository.getInstance().service.getUsefulClasses(DataRepository.getInstance().generalRequestBody(null)), { mView?.setClassList(it) }, mView)
    }

    override fun start() {
    }

    override fun editHomework(title: String, content: String, deadline: String, class_ids: String, newImages: List<String>, video: String, voice: String, video_cover: String, homework_id: String) {
        // Images already on the server. After the upload, the new image paths are appended here,
        // so old images come before new ones in the saved list.
        val aImgList = mutableListOf<String>()
        // Local images that still need uploading; they go into the upload body.
        val bImgList = mutableListOf<String>()
        // Upload order of the new files: 1 = image, 2 = voice, 3 = video, 4 = video cover
        val tempTypeList = mutableListOf<Int>()

        // Stays true only if no image, voice, video or cover needs uploading.
        var isAllOld = true
        // Paths containing this are already on the server
        val regex = "http:/"
        newImages.forEach {
            if (it.contains(regex)) {
                aImgList.add(it)
            } else {
                isAllOld = false
                bImgList.add(it)
                tempTypeList.add(1)
            }
        }
        // Empty media is not uploaded and adds no slot to tempTypeList.
        if (voice.isNotEmpty() && !voice.contains(regex)) {
            isAllOld = false
            tempTypeList.add(2)
        }
        if (video.isNotEmpty() && !video.contains(regex)) {
            isAllOld = false
            tempTypeList.add(3)
        }
        if (video_cover.isNotEmpty() && !video_cover.contains(regex)) {
            isAllOld = false
            tempTypeList.add(4)
        }

        // Nothing to upload, so the homework is saved straight away with the existing paths.
        if (isAllOld) {
            var images = ""
            val sb = StringBuilder()
            if (aImgList.isNotEmpty()) {
                aImgList.map {
                    sb.append(",").append(it)
                }
                // Each path was prefixed with a comma, so dropping the first character turns
                // ",a,b" into "a,b". With no images, the field stays an empty string.
                images = sb.substring(1)
            }
            rxRequest(DataRepository.getInstance().eService.editPrincipalHomework(DataRepository.getInstance().generalRequestBody(arrayOf("title" to title,
                    "content" to content,
                    "deadline" to deadline,
                    "class_ids" to class_ids,
                    "images" to images,
                    "video" to video,
                    "voice" to voice,
                    "video_cover" to video_cover,
                    "homework_id" to homework_id))), { mView?.editHomeworkSuc() }, mView)
        } else {
            // The progress indicator is hidden in the success callback or on a count mismatch.
            mView?.showProgress()
            DataRepository.getInstance().eService.run {
                // Media already on the server is passed as an empty string, so only local files go
                // into the upload body.
                rxRequestTwo(uploadFile(getMultiBody(
                        null,
                        bImgList,
                        if (voice.contains(regex)) "" else voice,
                        if (video.contains(regex)) "" else video,
                        if (video_cover.contains(regex)) "" else video_cover,
                        SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))), object : Function<ApiResponse<List<String>>, Observable<ApiResponse<Any>>> {
                    // Runs on the upload response and returns the save request, so saving happens
                    // only after the upload has succeeded.
                    override fun apply(it: ApiResponse<List<String>>): Observable<ApiResponse<Any>> {
                        val filesList = it.body
                        loge("filesList.size: ${filesList.size}  tempTypeList.size: ${tempTypeList.size}")
                        // The returned paths are matched to types only by position. A different
                        // count means they can't be assigned, so the error ends the chain instead
                        // of saving the wrong media.
                        if (filesList.size != tempTypeList.size) {
                            mView?.hideProgress()
                            throw ApiException(-3, "服务器解析错误！")
                        }
                        // These start from the given values, so media already on the server is
                        // kept when no new file replaces it.
                        var tempVoice = voice
                        var tempVideo = video
                        var tempVideoCover = video_cover
                        // Example: tempTypeList [1, 2] with returned paths [u1, u2] appends u1 to
                        // aImgList and sets tempVoice to u2.
                        for (i in 0 until filesList.size) {
                            when (tempTypeList[i]) {
                                1 -> aImgList.add(filesList[i])
                                2 -> tempVoice = filesList[i]
                                3 -> tempVideo = filesList[i]
                                4 -> tempVideoCover = filesList[i]
                                else -> {
                                }
                            }
                        }
                        val sb = StringBuilder()
                        loge(aImgList)
                        var images = ""
                        if (aImgList.isNotEmpty()) {
                            aImgList.map {
                                sb.append(",").append(it)
                            }
                            images = sb.substring(1)
                        }
                        return DataRepository.getInstance().eService.editPrincipalHomework(DataRepository.getInstance().generalRequestBody(arrayOf("title" to title,
                                "content" to content,
                                "deadline" to deadline,
                                "class_ids" to class_ids,
                                "images" to images,
                                "video" to tempVideo,
                                "voice" to tempVoice,
                                "video_cover" to tempVideoCover,
                                "homework_id" to homework_id)))
                    }
                }, {
                    // Reached only after both the upload and the save succeed.
                    mView?.apply {
                        editHomeworkSuc()
                        hideProgress()
                    }
                }, mView)
            }
        }
    }

    /**
     * Creates a homework. With no images, video or voice, it sends the request directly with every
     * media field empty. Otherwise it uploads every given file first and then creates the homework
     * with the returned paths.
     */
    override fun createHomework(title: String, content: String, deadline: String, class_ids: String, images: List<String>, video: String, voice: String, video_cover: String) {
        if (images.isEmpty() && video.isEmpty() && voice.isEmpty()) {
            rxRequest(DataRepository.getInstance().eService.createPrincipalHomework(DataRepository.getInstance().generalRequestBody(arrayOf("title" to title,
                    "content" to content,
                    "deadline" to deadline,
                    "class_ids" to class_ids,
                    "images" to "",
                    "video" to "",
                    "voice" to "",
                    "video_cover" to ""))), { mView?.createHomeworkSuc(it) }, mView)
        } else {
            mView?.showProgress()

            // Upload order of the files: 1 = image, 2 = voice, 3 = video, 4 = video cover
            val tempTypeList = mutableListOf<Int>()
            // One slot per image, then voice, video and cover if given. The returned paths are
            // read back in this same order.
            images.map {
                tempTypeList.add(1)
            }
            if (voice.isNotEmpty()) {
                tempTypeList.add(2)
            }
            if (video.isNotEmpty()) {
                tempTypeList.add(3)
            }
            if (video_cover.isNotEmpty()) {
                tempTypeList.add(4)
            }
            DataRepository.getInstance().eService.run {
                rxRequestTwo(uploadFile(getMultiBody(null, images, voice, video, video_cover, SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))), object : Function<ApiResponse<List<String>>, Observable<ApiResponse<PrincipalHomework>>> {
                    override fun apply(it: ApiResponse<List<String>>): Observable<ApiResponse<PrincipalHomework>> {
                        val filesList = it.body
                        loge("filesList.size: ${filesList.size}  tempTypeList.size: ${tempTypeList.size}")
                        // A count mismatch means the positions can't be trusted, so the progress
                        // indicator is hidden and the chain fails with code -3.
                        if (filesList.size != tempTypeList.size) {
                            mView?.hideProgress()
                            throw ApiException(-3, "服务器解析错误！")
                        }
                        // Media that was not uploaded stays empty in the request.
                        var tempVoice = ""
                        var tempVideo = ""
                        var tempVideoCover = ""
                        val sb = StringBuilder()
                        // Holds only the uploaded image paths, in returned order. Here no image is
                        // already on the server.
                        val aImgList = mutableListOf<String>()
                        for (i in 0 until filesList.size) {
                            when (tempTypeList[i]) {
                                1 -> aImgList.add(filesList[i])
                                2 -> tempVoice = filesList[i]
                                3 -> tempVideo = filesList[i]
                                4 -> tempVideoCover = filesList[i]
                                else -> {
                                }
                            }
                        }
                        loge(aImgList)
                        var images = ""
                        if (aImgList.isNotEmpty()) {
                            aImgList.map {
                                sb.append(",").append(it)
                            }
                            images = sb.substring(1)
                        }
                        // The created homework in this response reaches createHomeworkSuc through
                        // the success callback.
                        return DataRepository.getInstance().eService.createPrincipalHomework(DataRepository.getInstance().generalRequestBody(arrayOf("title" to title,
                                "content" to content,
                                "deadline" to deadline,
                                "class_ids" to class_ids,
                                "images" to images,
                                "video" to tempVideo,
                                "voice" to tempVoice,
                                "video_cover" to tempVideoCover)))
                    }
                }, {
                    mView?.apply {
                        createHomeworkSuc(it)
                        hideProgress()
                    }
                }, mView)
            }
        }
    }
}
