package com.fendaria.edu.library.extension

import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.http.ApiException
import com.fendaria.edu.library.http.ApiResponse
import com.fendaria.edu.library.http.XcError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Sends the request off the main thread and hands the envelope's body to onSuccess on the main
 * thread. The view's progress is shown and hidden around it unless isShowProgress is false, and a
 * failure (an error code, a network error, an ApiException) reaches the view's showError.
 */
fun <T> rxRequest(observable: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit,
                  mView: IBaseView?, isShowProgress: Boolean = true) {
    request(observable, onSuccess, mView, isShowProgress)
}

/** The same, for the named form success = ..., loadingView = ... */
fun <T> rxRequest(observable: Observable<ApiResponse<T>>, success: (T) -> Unit,
                  loadingView: Any?, isShowProgress: Boolean = true) {
    request(observable, success, loadingView as? IBaseView, isShowProgress)
}

fun <T> Observable<ApiResponse<T>>.rxRequest(onSuccess: (T) -> Unit, trigger: IBaseView?) {
    request(this, onSuccess, trigger, true)
}

/**
 * Sends the first request, hands its whole envelope to s1 for the second request, and the second
 * body to s2. s1 may throw an ApiException, which reaches the view like a server error.
 */
fun <T, R> rxRequestTwo(service: Observable<ApiResponse<T>>,
                        s1: Function<ApiResponse<T>, Observable<ApiResponse<R>>>,
                        s2: (R) -> Unit,
                        mView: IBaseView?) {
    request(service.flatMap { first -> s1.apply(checked(first)) }, s2, mView, true)
}

private fun <T> checked(response: ApiResponse<T>): ApiResponse<T> {
    if (!response.isSuccess()) throw ApiException(response.code, response.msg ?: "")
    return response
}

private fun <T> request(observable: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit,
                        view: IBaseView?, isShowProgress: Boolean) {
    val showing = view != null && isShowProgress
    val main = AndroidSchedulers.mainThread()
    if (showing) main.scheduleDirect { view!!.showProgress() }
    observable.subscribeOn(Schedulers.io())
        .map { checked(it) }
        .observeOn(main)
        .subscribe({ response ->
            if (showing) view!!.hideProgress()
            onSuccess(response.body)
        }, { e ->
            if (showing) view!!.hideProgress()
            fail(view, e)
        })
}

private fun fail(view: IBaseView?, e: Throwable) {
    loge("request failed: $e")
    val error = if (e is ApiException) XcError(e.code, e.message ?: "") else XcError(-1, "网络连接失败，请稍后重试")
    if (error.code == ApiResponse.SIGN_IN_EXPIRED) {
        @Suppress("UNCHECKED_CAST")
        val onExpired = XcCore.getConfigs(Configurator.ConfigKeys.SIGN_IN_EXPIRED) as? (String) -> Unit
        if (onExpired != null) {
            onExpired(error.msg)
            return
        }
    }
    view?.showError(error)
}

private val FILE_TYPE = MediaType.parse("application/octet-stream")

/**
 * The multipart upload body: uid and token, the given fields, then one "file" part per path in
 * the order given, skipping empty paths. The server answers one URL per file in the same order.
 */
private fun multiBody(fields: List<Pair<String, String>>, paths: List<String>, uid: String, token: String): MultipartBody {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("uid", uid)
        .addFormDataPart("token", token)
    fields.forEach { builder.addFormDataPart(it.first, it.second) }
    paths.filter { it.isNotEmpty() }.forEach {
        val file = File(it)
        builder.addFormDataPart("file", file.name, RequestBody.create(FILE_TYPE, file))
    }
    return builder.build()
}

fun getMultiBody(fileType: Map<String, String>?, filePaths: List<String>, uid: String, token: String): MultipartBody =
    multiBody(fileType?.toList() ?: emptyList(), filePaths, uid, token)

fun getMultiBody(fileType: Map<String, String>?, filePath: String, uid: String, token: String): MultipartBody =
    multiBody(fileType?.toList() ?: emptyList(), listOf(filePath), uid, token)

fun getMultiBody(params: Array<Pair<String, String>>, filePaths: List<String>, audioPath: String, uid: String, token: String): MultipartBody =
    multiBody(params.toList(), filePaths + audioPath, uid, token)

fun getMultiBody(params: Array<Pair<String, String>>, videoPath: String, coverPath: String, uid: String, token: String): MultipartBody =
    multiBody(params.toList(), listOf(videoPath, coverPath), uid, token)

fun getMultiBody(fileType: Map<String, String>?, imagePaths: List<String>, voicePath: String, videoPath: String,
                 videoCoverPath: String, uid: String, token: String): MultipartBody =
    multiBody(fileType?.toList() ?: emptyList(), imagePaths + listOf(voicePath, videoPath, videoCoverPath), uid, token)
