/*
 * Pairs an index view, which receives loaded Index data, with a presenter that loads that data for
 * a given campus id.
 */
package com.fendaria.edu.principal.business.index

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Index

class IndexContract {

    interface IndexView : IBaseView {
        fun setIndexData(mIndex: Index)
    }

    interface IndexPresenter : IPresenter {
        fun getIndexData(campusId: String)
    }

}
