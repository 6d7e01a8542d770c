/*
 * Pairs the editor screen's view callbacks with its presenter requests. The presenter loads
 * background images, uploads an image with uid and token, fetches details for notices, activities,
 * class news, nursery news and votes, and creates each kind from a JSONObject. The view receives
 * the background list, the uploaded image URL, the created info_id and a vote detail.
 */
package com.fendaria.edu.principal.business.editor

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.H5VoteDetail
import org.json.JSONException
import org.json.JSONObject

class EditorContract {
    interface EditorView : IBaseView{
        fun setBgList(list: List<String>)
        fun uploadImgSuc(imgUrl: String)
        fun createSuc(info_id: String)
        fun setDetail(bean: H5VoteDetail)
    }
    interface EditorPresenter : IPresenter{
        fun getBgList()
        fun uploadImg(path: String, uid: String, token: String)
        @Throws(JSONException::class)
        fun createNotice(json: JSONObject)
        fun getNoticeDetail(info_id: String)
        fun getActivityDetail(info_id: String)
        fun getClassNewsDetail(info_id: String)
        fun getNurseryNewsDetail(info_id: String)
        fun getVoteDetail(info_id: String)
        @Throws(JSONException::class)
        fun createNurseryNews(json: JSONObject)
        @Throws(JSONException::class)
        fun createActivity(json: JSONObject)
        @Throws(JSONException::class)
        fun createClassNews(json: JSONObject)
        @Throws(JSONException::class)
        fun createVote(json: JSONObject)
    }
}
