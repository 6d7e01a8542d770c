/*
 * Groups the view and presenter interfaces for three homework screens: listing with detail,
 * writing (create or edit), and releasing. Each presenter method starts a request and reports its
 * outcome through the matching callback on its paired view.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Classes
import com.fendaria.edu.principal.domain.PrincipalHomework

class HomeworkContract {
    interface HomeworkView : IBaseView {
        fun setList(list: List<PrincipalHomework>)
        fun setDetail(homework: PrincipalHomework)
    }

    interface HomeworkPresenter : IPresenter {
        /**
         * Both values are strings and are sent unchanged as the "last_id" and "rows" request
         * fields.
         */
        fun getList(last_id: String, rows: String)
        fun getDetail(homework_id: String)
    }

    interface WriteView : IBaseView {
        fun setDetail(homework: PrincipalHomework)
        fun setClassList(list: List<Classes>)
        /**
         * The newly created homework is passed back, whereas editHomeworkSuc carries no data.
         */
        fun createHomeworkSuc(homework: PrincipalHomework)
        fun editHomeworkSuc()
    }

    interface WritePresenter : IPresenter {
        fun getDetail(homework_id: String)
        fun getClassList()
        fun createHomework(title: String, content: String, deadline: String, class_ids: String, images: List<String>, video: String, voice: String, video_cover: String)
        /**
         * Takes the same fields as createHomework, plus the id of the homework being edited.
         */
        fun editHomework(title: String, content: String, deadline: String, class_ids: String, newImages: List<String>, video: String, voice: String, video_cover: String, homework_id: String)
    }

    interface ReleaseView : IBaseView {
        fun setDetail(homework: PrincipalHomework)
        fun releaseSuc()
    }

    interface ReleasePresenter : IPresenter {
        fun getDetail(homework_id: String)
        fun releaseHomework(homework_id: String)
    }
}
