/*
 * Shows audit messages in a pull-to-refresh RecyclerView and opens one of two screens when an item
 * is tapped, depending on the message type. The presenter's getAudioMsgList reports back through
 * setList, which replaces the whole list and stops the spinner; showError only stops the spinner.
 * The list reloads on swipe, on initData, after readDailyMsgSuc, and on a MsgAuditEvent or
 * SelectCampuEvent whose isSuc is true. Those events arrive on the main thread through EventBus
 * while the fragment is registered, from onActivityCreated until onDestroy.
 */
package com.fendaria.edu.principal.business.message

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Message
import com.fendaria.edu.principal.event.MsgAuditEvent
import com.fendaria.edu.principal.event.SelectCampuEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageAuditFragment : BaseMvpFragment<MessageContract.MessageView, MessagePresenterImpl>(), MessageContract.MessageView {
    override fun initPresenter(): MessagePresenterImpl {
        return MessagePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_msg_audit
    }

    /**
     * The adapter receives this same list object, so it is changed in place (clear and addAll) and
     * never reassigned; otherwise notifyDataSetChanged would not show the new rows.
     */
    val mList: MutableList<Message> = mutableListOf()
    lateinit var mAdapter: MessageAuditAdapter
    override fun initView(savedInstanceState: Bundle?, view: View) {
        mAdapter = MessageAuditAdapter(R.layout.item_msg, mList, 0) {
            // A message of type "0" opens the photo confirmation screen with no extras. Any other
            // type opens the detail screen with its address, audit status and info id.
            if (it.type == "0") {
                startActivity(Intent(context, PhotoWaitConfirmationActivity::class.java))
            } else {
                startActivity(
                    Intent(context, MsgAuditDetailActivity::class.java)
                        .putExtra("url", it.detailAddr)
                        .putExtra("auditStatus", it.auditStatus)
                        .putExtra("info_id", it.infoId)
                )
            }
        }

        rootView.findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(this@MessageAuditFragment.context)
            adapter = mAdapter
        }

        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            setColorSchemeResources(R.color.colorDefault)
            setOnRefreshListener {
                // A swipe reloads the full list, because this list has no paging.
                mPresenter?.getAudioMsgList()
            }
        }
    }

    override fun initData() {
        // Returns without loading until the base class sets isInited, so early calls from the
        // parent fragment or from events do nothing.
        if (!isInited) return
        mPresenter?.getAudioMsgList()
    }

    override fun setList(list: MutableList<Message>) {
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).run {
            // The spinner is stopped before the rows are replaced. Every result replaces the list,
            // so a shorter result removes stale rows.
            isRefreshing = false
            mList.clear()
            mList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // On failure the current rows are kept and only the spinner is stopped.
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).run {
            isRefreshing = false
        }
    }

    /**
     * An audit result needs no action here; a finished audit reaches this screen as a
     * MsgAuditEvent instead.
     */
    override fun auditMsgSuc() {}
    override fun readDailyMsgSuc() {
        // Marking a message read reloads the list so that its state is refreshed.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: MsgAuditEvent) {
        if (event.isSuc) initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: SelectCampuEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registering here and unregistering in onDestroy limits event handling to the period when
        // the fragment has a created activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
