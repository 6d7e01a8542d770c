/*
 * Provides the screen for writing an H5-style post (notice, activity, vote or news, picked by the
 * "type" extra), built around one H5VoteDetail model. The model's content list and vote option are
 * the objects EditorAdapter displays, so each edit changes them in place and then notifies the
 * adapter. Text, images and the vote come back from child screens started for result and are
 * handled in onActivityResult; images go through a presenter upload that returns in uploadImgSuc.
 * The adapters set up in initView must exist before setDetail and setBgList arrive, since both
 * notify them. Saving turns the model into JSON for the presenter's create call for that type, and
 * createSuc then opens release settings or finishes.
 */
package com.fendaria.edu.principal.business.editor

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.library.util.JsonUtil
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity
import com.fendaria.edu.principal.business.drafts.DraftsEvent
import com.fendaria.edu.principal.domain.H5
import com.fendaria.edu.principal.domain.H5Vote
import com.fendaria.edu.principal.domain.H5VoteDetail
import com.fendaria.edu.principal.domain.H5VoteOption
import com.fendaria.edu.principal.ui.dialog.CommonDialog

import java.util.Collections

import kotlinx.android.synthetic.main.activity_editor.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EditorActivity : BaseMvpActivity<EditorContract.EditorView, EditorPresenterImpl>(),
    EditorContract.EditorView {

    override fun initPresenter(): EditorPresenterImpl {
        return EditorPresenterImpl()
    }

    override fun getContentViewId(): Int = R.layout.activity_editor

    lateinit var mBgAdapter: EditorImgBgAdapter
    lateinit var mAdapter: EditorAdapter
    lateinit var rxPermissions: RxPermissions

    /**
     * Kept apart from request code 0 (text editor) and 1 (vote editor), so onActivityResult can
     * tell the three results apart.
     */
    val REQUEST_ALBUM_CODE = 101

    /**
     * Stays -1 until initView reads the extra. Only 2, 7, 8, 11 and 12 are handled; any other
     * value matches no branch, so nothing is loaded or saved.
     */
    var type = -1
    /**
     * "0" or empty marks a post with no stored id, and initData then loads no detail. setDetail
     * and createSuc can replace it later.
     */
    var info_id = "0"

    /**
     * Set by saveH5 and read in createSuc. True opens the release settings after a save, and false
     * finishes the screen.
     */
    var isRelease = true

    /**
     * If mH5Detail is null or nothing has changed, the screen closes with no prompt.
     */
    override fun onClickBack() {
        mH5Detail?.let {
            // A title change is caught by comparing text, and any other change by isEdited. "保存"
            // saves a draft (the screen finishes once it is saved), and "取消" finishes the screen.
            if (it.title != et_title.text.toString() || isEdited) {
                CommonDialog(
                    content = "是否将编辑的内容保存到草稿箱？",
                    leftStr = "取消", rightStr = "保存",
                    mRightListener = {
                        saveH5(false)
                    }, mLeftListener = {
                        finish()
                    }).show(supportFragmentManager, "mBackDialog")
                return
            }
        }
        finish()
    }

    /**
     * Made in initView and never set back to null; the lists inside it are shared with the
     * adapter.
     */
    var mH5Detail: H5VoteDetail? = null
    /**
     * setBgList always puts "" first to mean "no background", which is why the background callback
     * treats position 0 on its own.
     */
    private val mBgList = mutableListOf<String>()
    /**
     * Index of the text block being rewritten in the font editor; -1 means the result is new text
     * to insert.
     */
    private var currentSelectH5Position = -1

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        // The !! throws when the extra is missing, so every caller must pass info_id.
        info_id = intent.getStringExtra("info_id")!!
        rxPermissions = RxPermissions(this)
        when (type) {
            2 -> setToolBarCenterTitle("班级公告")
            7 -> setToolBarCenterTitle("班级活动")
            8 -> {
                setToolBarCenterTitle("班级投票")
                // Only the vote type shows the vote button, so only it can add the vote
                // placeholder.
                iv_vote.visibility = View.VISIBLE
            }
            11 -> setToolBarCenterTitle("校园风采")
            12 -> setToolBarCenterTitle("班级风采")
        }
        // The toolbar save publishes (isRelease true), whereas the back dialog saves a draft.
        setToolBarRightText("保存", View.OnClickListener {
            saveH5(true)
        })

        // Starts with two blank options so the vote editor opens with two empty fields. The id and
        // the background are each set under two field names, so the serialized JSON carries both
        // spellings.
        mH5Detail = H5VoteDetail(
            title = "",
            content = mutableListOf(),
            option = H5Vote(
                data = mutableListOf(
                    H5VoteOption(name = ""),
                    H5VoteOption(name = "")
                ),
                subject = "",
                type = "1"
            ),
            infoId = info_id,
            info_id = info_id,
            background = "",
            activeId = "",
            backgroundPic = "",
            background_pic = ""
        )

        // Position 0 (the "" entry) clears both background fields and shows ic_tran; any other
        // position writes the url into both fields and loads it.
        mBgAdapter =
            EditorImgBgAdapter(R.layout.item_h5_bg, mBgList) { position, url ->
                isEdited = true
                if (position == 0) {
                    mH5Detail?.background = ""
                    mH5Detail?.background_pic = ""
                    iv_bg.setImageResource(R.mipmap.ic_tran)
                } else {
                    mH5Detail?.background = url
                    mH5Detail?.background_pic = url
                    displayImage(this, url, iv_bg)
                }
            }
        rv_bg.layoutManager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.HORIZONTAL }
        rv_bg.adapter = mBgAdapter

        // The first callback opens the font editor for text items only, passing their text and
        // remembering the index. The second removes the item at p from the shared list and
        // redraws.
        mAdapter =
            EditorAdapter(mH5Detail?.content!!, mH5Detail?.option, { p, m ->
                if (m.type == "text") {
                    currentSelectH5Position = p
                    startActivityForResult(
                        Intent(
                            this,
                            EditorFontActivity::class.java
                        ).putExtra("content", m.content), 0
                    )
                }
            }, { p, _ ->
                isEdited = true
                mH5Detail?.content?.removeAt(p)
                mAdapter.notifyDataSetChanged()
            })
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(
            RecycleViewDivider(
                this,
                orientation = LinearLayoutManager.HORIZONTAL
            )
        )
        rv.adapter = mAdapter
        // Drag is vertical only, swiping is off, and a long press starts the drag.
        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder,
                target: ViewHolder
            ): Boolean {
                // the vote item is never moved
                if (mH5Detail?.content!![viewHolder.adapterPosition].type == "vote" || mH5Detail?.content!![target.adapterPosition].type == "vote") {
                    return false
                }
                // The model list is swapped before notifying, so list and adapter stay aligned.
                // For example, dragging row 1 onto row 2 swaps content[1] and content[2], then
                // reports the move from 1 to 2.
                isEdited = true
                Collections.swap(mH5Detail?.content!!, viewHolder.adapterPosition, target.adapterPosition)
                mAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return false
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {

            }

            override fun isLongPressDragEnabled(): Boolean
                = true
        }
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(rv)

        iv_font.setOnClickListener {
            // A text block tapped earlier and left with no result must not take this new text.
            currentSelectH5Position = -1
            startActivityForResult(
                Intent(
                    this,
                    EditorFontActivity::class.java
                ).putExtra("content", ""), 0
            )
        }
        iv_img.setOnClickListener {
            // A granted permission opens the album limited to one picture (maxCount 1); a denied
            // one only shows a toast.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    startActivityForResult(
                        Intent(this,
                            PhotoAlbumActivity::class.java).also {
                            it.putExtra(
                                "maxCount",
                                1
                            )
                        },
                        REQUEST_ALBUM_CODE
                    )
                } else {
                    toastAtMiddle("您已禁止了读取存储的权限，无法选择图片！")
                }
            }
        }
        iv_vote.setOnClickListener {
            // saveH5 drops blank options, so if every option was blank the list is empty here. It
            // is refilled with two blanks before the vote editor opens.
            if (mH5Detail?.option?.data!!.isEmpty()) {
                mH5Detail?.option?.data = mutableListOf(
                    H5VoteOption(name = ""),
                    H5VoteOption(name = "")
                )
            }
            // Sends the current option and expects its result under request code 1.
            startActivityForResult(
                Intent(
                    this,
                    EditorVoteActivity::class.java
                ).putExtra("vote", mH5Detail?.option), 1
            )
        }
    }

    override fun initData() {
        // The background list is always fetched, but a stored detail only for a real id.
        mPresenter?.getBgList()
        if (info_id.isNotEmpty() && info_id != "0") {
            when (type) {
                2 -> mPresenter?.getNoticeDetail(info_id)
                7 -> mPresenter?.getActivityDetail(info_id)
                8 -> mPresenter?.getVoteDetail(info_id)
                11 -> mPresenter?.getNurseryNewsDetail(info_id)
                12 -> mPresenter?.getClassNewsDetail(info_id)
            }
        }
    }

    /**
     * Set by every content, background and vote change. Title edits are not tracked here and are
     * caught by comparing text in onClickBack.
     */
    var isEdited = false

    /**
     * Checks in order: a title is always needed; non-empty content only when releasing; and for a
     * released vote (type 8), a vote item in last place. The title is copied into the model before
     * any check, so it is stored even when a check fails.
     */
    private fun saveH5(isRelease: Boolean) {
        this.isRelease = isRelease
        mH5Detail?.title = et_title.text.toString()
        if (et_title.text.toString().isEmpty()) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show()
            return
        }
        if (isRelease) {
            if (mH5Detail?.content!!.isEmpty()) {
                Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (isRelease && type == 8) {
            // Inserts always keep the vote last, so [text, vote] passes, while [text, image] has
            // no vote and is refused.
            if (mH5Detail?.content!![mH5Detail?.content!!.lastIndex].type != "vote") {
                Toast.makeText(this, "请添加投票", Toast.LENGTH_SHORT).show()
                return
            }
        }
        when (type) {
            2 -> mPresenter?.createNotice(
                JSONObject(
                    JsonUtil.objectToJson(mH5Detail)
                )
            )
            7 -> mPresenter?.createActivity(
                JSONObject(
                    JsonUtil.objectToJson(mH5Detail)
                )
            )
            8 -> {
                // Only a copy is trimmed, so the vote placeholder stays on screen while
                // copy(content = …) sends the list without it.
                val mTempH5List = mutableListOf<H5>()
                mTempH5List.addAll(mH5Detail?.content!!)
                // The vote placeholder, kept last, is not sent as content.
                if (mTempH5List.isNotEmpty() && mTempH5List[mTempH5List.lastIndex].type == "vote") {
                    mTempH5List.removeAt(mTempH5List.lastIndex)
                }
                // drop the options left blank
                val tempOptionList = mutableListOf<H5VoteOption>()
                mH5Detail?.option?.data?.forEach {
                    if (it.name.isNotEmpty()) {
                        tempOptionList.add(it)
                    }
                }
                // This replaces the model's own option list, so blanks are gone from the screen
                // too. For example, options ["A", ""] become ["A"].
                mH5Detail?.option?.data = tempOptionList

                mPresenter?.createVote(
                    JSONObject(
                        JsonUtil.objectToJson(mH5Detail?.copy(content = mTempH5List))
                    )
                )
            }
            11 -> mPresenter?.createNurseryNews(
                JSONObject(
                    JsonUtil.objectToJson(mH5Detail)
                )
            )
            12 -> mPresenter?.createClassNews(
                JSONObject(
                    JsonUtil.objectToJson(mH5Detail)
                )
            )
        }
    }

    /**
     * Content and options are cleared and refilled in place rather than swapped for new lists,
     * because the adapter holds the existing ones.
     */
    override fun setDetail(bean: H5VoteDetail) {
        info_id = bean.infoId
        mH5Detail?.content?.clear()
        mH5Detail?.content?.addAll(bean.content)
        mH5Detail?.title = bean.title
        mH5Detail?.background = bean.background
        mH5Detail?.info_id = bean.infoId
        if (type == 7) {
            // For activities (type 7), the loaded background is also copied into backgroundPic.
            mH5Detail?.backgroundPic = bean.background
        }
        if (type == 8) {
            mH5Detail?.option?.subject = bean.option.subject
            mH5Detail?.option?.type = bean.option.type
            mH5Detail?.option?.data?.clear()
            mH5Detail?.option?.data?.addAll(bean.option.data)
            if (bean.option.data.isNotEmpty()) {
                // A placeholder with empty content stands for the vote block, added last only when
                // options came back.
                mH5Detail?.content?.add(H5(type = "vote", content = "", duration = ""))
            }
        }
        mAdapter.notifyDataSetChanged()
        if (bean.background.isNotEmpty()) {
            displayImage(this, bean.background, iv_bg)
        }
        et_title.setText(mH5Detail?.title)
    }

    override fun createSuc(info_id: String) {
        // Sent on every successful save. An empty returned id keeps the current info_id.
        EventBus.getDefault().post(DraftsEvent(true))
        if (info_id.isNotEmpty()) {
            mH5Detail?.info_id = info_id
        }
        if (isRelease) {
            startActivity(
                Intent(
                    this,
                    EditorReleaseSettingActivity::class.java
                ).putExtra("type", type).putExtra("info_id", mH5Detail?.info_id)
            )
        } else {
            finish()
        }
    }

    override fun uploadImgSuc(imgUrl: String) {
        // a vote item stays the last entry
        if (type == 8 && mH5Detail?.content!!.isNotEmpty() && mH5Detail?.content!![mH5Detail?.content!!.lastIndex].type == "vote") {
            mH5Detail?.content!!.add(
                mH5Detail?.content!!.lastIndex,
                H5(type = "image", content = imgUrl, duration = "100")
            )
        } else {
            mH5Detail?.content!!.add(H5(type = "image", content = imgUrl, duration = "100"))
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun setBgList(list: List<String>) {
        mBgList.clear()
        // Position 0 of the background list is always this "no background" entry.
        mBgList.add("")
        mBgList.addAll(list)
        mBgAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Text results are matched by request code and non-null data only.
        if (requestCode == 0 && requestCode == 0 && data != null) {
            isEdited = true
            // New text goes just before a trailing vote item, or at the end when there is none.
            if (currentSelectH5Position == -1) {
                if (type == 8 && mH5Detail?.content!!.isNotEmpty() && mH5Detail?.content!![mH5Detail?.content!!.lastIndex].type == "vote") {
                    mH5Detail?.content!!.add(
                        mH5Detail?.content!!.lastIndex,
                        H5(type = "text", content = data.getStringExtra("font")!!, duration = "")
                    )
                } else {
                    mH5Detail?.content!!.add(
                        H5(type = "text", content = data.getStringExtra("font")!!, duration = "")
                    )
                }
            } else {
                // Replaces the remembered block's text, then resets the index so the next result
                // counts as new.
                mH5Detail?.content!![currentSelectH5Position].content = data.getStringExtra("font")!!
                currentSelectH5Position = -1
            }
            mAdapter.notifyDataSetChanged()
        } else if (requestCode == REQUEST_ALBUM_CODE && resultCode == RESULT_OK) {
            isEdited = true
            data?.let {
                // Only the first picked path is uploaded, with the stored user id and token. The
                // image is added later, in uploadImgSuc.
                val arrays = it.getStringArrayExtra("selectList")
                if (arrays!!.isNotEmpty()) {
                    mPresenter?.uploadImg(
                        arrays[0],
                        SPUtil.getInstance().getString(XcSp.USER_ID),
                        SPUtil.getInstance().getString(XcSp.TOKEN)
                    )
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_FIRST_USER && data != null) {
            // Vote results count only with RESULT_FIRST_USER and non-null data.
            isEdited = true
            // Values are copied into the existing option object, which the adapter also holds,
            // instead of replacing it.
            val editedVote = data.getSerializableExtra("vote") as H5Vote
            mH5Detail?.option?.data?.clear()
            mH5Detail?.option?.data?.addAll(editedVote.data)
            mH5Detail?.option?.subject = editedVote.subject
            mH5Detail?.option?.type = editedVote.type
            loge(mH5Detail?.option!!)
            // The placeholder is added only when the last item is not already a vote, so editing
            // the vote again adds no second one.
            if (mH5Detail?.content!!.isEmpty()
                || mH5Detail?.content!![mH5Detail?.content!!.lastIndex].type != "vote"
            ) {
                mH5Detail?.content!!.add(H5(type = "vote", content = "", duration = ""))
            }
            mAdapter.notifyDataSetChanged()
        }
    }

}
