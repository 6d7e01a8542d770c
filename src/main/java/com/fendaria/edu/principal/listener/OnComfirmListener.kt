/*
 * Callback that hands back the text the user confirmed.
 */
package com.fendaria.edu.principal.listener

/**
 * 确认回调，返回输入的内容
 */
interface OnComfirmListener {
    fun onComfirm(content: String)
}
