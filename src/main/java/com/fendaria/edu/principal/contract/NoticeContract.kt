/*
 * Declares a notice view that receives a single CheckPhoto message and a presenter with a
 * parameterless getMessage request.
 */
package com.fendaria.edu.principal.contract

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.CheckPhoto

class NoticeContract {
    interface NoticeView : IBaseView {
        fun setMessage(msg: CheckPhoto)
    }

    interface NoticePresenter : IPresenter {
        fun getMessage()
    }
}
