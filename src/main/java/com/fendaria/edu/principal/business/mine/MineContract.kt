/*
 * Declares the mine screen's view and presenter sides: the presenter loads info and logs out, and
 * the view shows that info and performs the logout.
 */
package com.fendaria.edu.principal.business.mine

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.MineInfo

class MineContract {

    interface IMineView: IBaseView {
        fun setMineInfo(mineInfo: MineInfo)
        fun logout()
    }

    interface IMinePresenter: IPresenter {
        fun getMineInfo()
        fun logout()
    }
}
