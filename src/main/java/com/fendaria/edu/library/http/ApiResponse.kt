package com.fendaria.edu.library.http

/**
 * The server's envelope: {"code": 0, "msg": "...", "body": ...}. code 0 is success.
 */
class ApiResponse<T>(val code: Int, val msg: String?, val body: T) {
    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 0
        /** The token is missing, unknown or expired: the user has to sign in again. */
        const val SIGN_IN_EXPIRED = 1001
    }
}
