/*
 * Pairs the presenter's two list requests, nursery news and class news, with the single setList
 * callback that gets either result.
 */
package com.fendaria.edu.principal.business.style

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.ClassFunction

class StyleContract {
    interface StylePresenter : IPresenter {
        fun getNurseryNewsList()
        fun getClassNewsList(class_id: String)
    }

    interface StyleView : IBaseView {
        fun setList(mList: List<ClassFunction>)
    }
}
