/*
 * Handles phone login and registration by verification code. getCode checks an 11-character phone,
 * requests a login (type 0) or registration (type 1) code, and keeps the returned VerifyCode;
 * login compares the typed code against it before signing in or registering, so getCode must
 * succeed first.
 */
package com.fendaria.edu.principal.presenter

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.contract.LoginContract
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.VerifyCode

class LoginPresenterImpl : BasePresenter<LoginContract.LoginView>(), LoginContract.LoginPresenter {
    override fun start() {
    }

    /**
     * Last code returned by the server; while null, every login attempt fails the code check.
     */
    var mVerifyCode: VerifyCode? = null

    override fun getCode(phone: String, type: Int) {
        // Only the length is checked; a type other than 0 or 1 sends nothing and reports no error.
        if (phone.length == 11) {
            if (type == 0) {
                DataRepository.instance.getVerifyCode(arrayOf("phone" to phone), {
                    mVerifyCode = it
                    mView?.getCodeSuc()
                }, mView)
            } else if (type == 1) {
                rxRequest(DataRepository.instance.service.getRegistVerifyCode(DataRepository.instance.generalRequestBody(arrayOf("phone" to phone))), {
                    mVerifyCode = it
                    mView?.getCodeSuc()
                }, mView)
            }
        } else {
            mView?.showError("请输入正确的手机号！")
        }
    }

    override fun login(phone: String, code: String, type: Int) {
        if (phone.length == 11) {
            if (code == mVerifyCode?.code) {
                if (type == 0) {
                    // The registration_id field is sent empty.
                    DataRepository.instance.signIn(arrayOf("phone" to phone, "code" to code, "registration_id" to ""), {
                        mView?.loginSuc(it)
                    }, mView)
                } else if (type == 1) {
                    rxRequest(DataRepository.instance.service.register(DataRepository.instance.generalRequestBody(arrayOf("phone" to phone, "code" to code, "registration_id" to ""))), {
                        mView?.loginSuc(it)
                    }, mView)
                }
            } else {
                mView?.showError("验证码输入错误！")
            }
        } else {
            mView?.showError("请输入正确的手机号！")
        }

    }

}
