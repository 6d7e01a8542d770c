/*
 * Declares the login screen's contract: the presenter asks for a code by phone and type, then logs
 * in with phone, code and type, reporting back through getCodeSuc and loginSuc.
 */
package com.fendaria.edu.principal.contract

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.SignInInfo

class LoginContract {
    interface LoginView : IBaseView {
        fun loginSuc(signInInfo: SignInInfo)
        fun getCodeSuc()
    }

    interface LoginPresenter : IPresenter {
        fun getCode(phone:String,type:Int)
        fun login(phone:String,code:String,type:Int)
    }
}
