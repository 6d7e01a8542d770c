/*
 * Declares the view and presenter pair that both message fragments share. The presenter fetches
 * the two lists and performs audit and read actions, then reports back through setList,
 * auditMsgSuc or readDailyMsgSuc.
 */
package com.fendaria.edu.principal.business.message

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Message

class MessageContract {
    interface MessageView : IBaseView {
        fun setList(list: MutableList<Message>)

        fun auditMsgSuc()

        fun readDailyMsgSuc()
    }

    interface MessagePresenter : IPresenter {
        fun getAudioMsgList()

        /**
         * last_id is a cursor into the list and rows is the page size, both sent as strings.
         */
        fun getDailyMsgList(last_id: String, rows: String)

        fun auditMsg(info_id: String, status: String, audit_msg: String)

        fun readDailyMsg(infoId: String)
    }
}
