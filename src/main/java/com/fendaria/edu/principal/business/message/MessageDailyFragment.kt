/*
 * Shows daily messages in a paged RecyclerViewRelativeLayout that handles refresh, load-more and
 * the empty state. A refresh requests the first page with last_id "0". Load-more passes the infoId
 * of the last row as the cursor, and setList either replaces the rows or appends them, depending
 * on the layout's isRefresh flag. Tapping a row opens its detail page and marks the message read,
 * and readDailyMsgSuc then reloads from the first page. EventBus events with isSuc true also
 * trigger a reload while the fragment is registered.
 */
package com.fendaria.edu.principal.business.message

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Message
import com.fendaria.edu.principal.event.MsgAuditEvent
import com.fendaria.edu.principal.event.SelectCampuEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageDailyFragment : BaseMvpFragment<MessageContract.MessageView, MessagePresenterImpl>(), MessageContract.MessageView {

    override fun initPresenter(): MessagePresenterImpl {
        return MessagePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_msg_daily
    }

    /**
     * Shared by reference with the adapter, so it is only changed in place.
     */
    val mList: MutableList<Message> = mutableListOf()
    lateinit var mAdapter: MessageAuditAdapter
    override fun initView(savedInstanceState: Bundle?, view: View) {
        mAdapter = MessageAuditAdapter(R.layout.item_msg, mList, 1) {
            // The detail page gets a fixed auditStatus of "0" and an empty info_id, and is given
            // only the URL of the message itself.
            startActivity(
                Intent(context, MsgAuditDetailActivity::class.java)
                    .putExtra("url", it.detailAddr)
                    .putExtra("auditStatus", "0")
                    .putExtra("info_id", "")
            )
            // The read call is made after the activity starts; its success callback reloads this
            // list.
            mPresenter?.readDailyMsg(it.infoId)
        }

        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl)
            .run {
                recyclerView.adapter = mAdapter
            }
        // The refresh listener restarts from the first page. The load-more listener uses the last
        // row's infoId as the cursor, so it depends on mList holding rows already shown.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl)
            .setColorSchemeResources(R.color.colorDefault)
            .setNoDataDesc("暂无消息")
            .setPageNum(XcConstants.LIST_ROWS)
            .setListener(
                { initData() },
                { loadData(mList[mList.lastIndex].infoId) }
            )
    }

    override fun initData() {
        if (!isInited) return
        // Sets the refresh flag before the request so that setList knows to discard the old rows.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefresh(true)
        loadData("0")
    }

    private fun loadData(last_id: String) {
        // The page size set by setPageNum is sent as the rows argument. For example, with a
        // pageNum of 20 the call is getDailyMsgList("0", "20").
        mPresenter?.getDailyMsgList(last_id, rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).pageNum.toString())
    }

    override fun setList(list: MutableList<Message>) {
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
        // A refresh replaces the rows and a load-more appends them. With pages of 20, a first load
        // gives 20 rows and one load-more makes 40.
        if (rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh) mList.clear()
        mList.addAll(list)
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).run {
            // Both counters get the total number of rows held, not the size of the latest page.
            setUpdateSize(mList.size)
            setCurrentTotal(mList.size)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(error: String) {
        super.showError(error)
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).run {
            // Only the spinner is stopped; the loaded rows and the refresh flag stay as they were.
            setRefreshing(false)
        }
    }

    override fun auditMsgSuc() {}
    override fun readDailyMsgSuc() {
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
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
