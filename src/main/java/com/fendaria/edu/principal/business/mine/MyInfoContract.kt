/*
 * Pairs the profile screen's presenter and view: the presenter fetches and changes profile data,
 * album and images, and the view receives the loaded profile and success notices.
 */
package com.fendaria.edu.principal.business.mine

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.MineInfo

class MyInfoContract {

    interface MyInfoPresenter: IPresenter{
        fun getInfo()
        fun modifyInfo(name: String, value: String)
        fun modifyAlum(imgList: List<String>, uid: String, token: String)
        fun uploadImg(filePath: String, uid: String, token: String)

    }
    interface MyInfoView:IBaseView{
        fun setInfo(mineInfo: MineInfo)
        fun modifySuc()
    }
}
