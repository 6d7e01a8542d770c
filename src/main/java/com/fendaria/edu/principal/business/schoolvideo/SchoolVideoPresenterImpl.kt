/*
 * Sends the school video requests for the view. Each method builds a request body from name-value
 * pairs with generalRequestBody, hands the matching eService call to rxRequest, and passes the
 * result to the view if one is attached. Only saveWatchRecord passes false as rxRequest's last
 * argument.
 */
package com.fendaria.edu.principal.business.schoolvideo

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class SchoolVideoPresenterImpl : BasePresenter<SchoolVideoContract.SchoolVideoView>(), SchoolVideoContract.SchoolVideoPresenter {

    override fun start() {
    }

    override fun saveWatchRecord(videoId : String, watchRecordId : String){
        rxRequest(DataRepository.getInstance().eService.saveWatchRecord(
            DataRepository.getInstance().generalRequestBody(arrayOf("videoId" to videoId, "watchRecordId" to watchRecordId))),
            { json ->
                mView?.saveWatchRecordSuc(json)
            },mView, false)}

    /**
     * The area id goes out under the key regionId and last_id under lastId. getAreaList instead
     * builds its body from null.
     */
    override fun getList(areaId : String, rows : String, last_id : String){
        rxRequest(DataRepository.getInstance().eService.getVideoList(
            DataRepository.getInstance().generalRequestBody(arrayOf("regionId" to areaId,"rows" to rows,"lastId" to last_id))),
            { list ->
                mView?.setList(list)
            },mView)}

    override fun getAreaList(){
        rxRequest(DataRepository.getInstance().eService.getAreaList(
            DataRepository.getInstance().generalRequestBody(null)),
            { list ->
                mView?.setAreaList(list)
            },mView) }

}
