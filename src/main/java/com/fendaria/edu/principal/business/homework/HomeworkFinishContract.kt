/*
 * Declares the view and presenter pair for the submission screen. The presenter loads finished and
 * unfinished lists for a homework id and confirms one student's submission with an audit message.
 * The view receives both lists and a completion signal.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.PrincipalHomework

class HomeworkFinishContract {
    interface HomeworkFinishView : IBaseView {
        fun setFinishList(finishList: List<PrincipalHomework>)

        fun setUnFinishList(finishList: List<PrincipalHomework>)

        fun completeSuc()
    }

    interface HomeworkFinishPresenter : IPresenter {
        fun getFinishList(homework_id: String)

        fun getUnFinishList(homework_id: String)

        fun complete(
            homework_id: String,
            student_id: String,
            audit_msg: String
        )
    }
}
