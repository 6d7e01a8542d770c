/*
 * Shows a two-button prompt dialog whose title, content and button labels come from constructor
 * arguments. onCreate removes the title bar, onStart stretches the window to full width with no
 * padding, and onCreateView inflates the layout and wires the buttons. Each button click calls the
 * optional OnCommonDialogListener first, then the matching lambda, then dismisses the dialog.
 */
package com.fendaria.edu.principal.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R

@SuppressLint("ValidFragment")
class CommonDialog(
    private val title: String = "提示",
    private val content: String,
    private val leftStr: String = "取消",
    private val rightStr: String = "确定",
    private var mListener: OnCommonDialogListener? = null,
    private val mRightListener: () -> Unit = {},
    private val mLeftListener: () -> Unit = {},
    private val isHideLeft: Boolean = false
) : DialogFragment() {

    // This constructor takes no listener interface and no hide flag, so mListener is null and
    // isHideLeft stays false.
    constructor(
        title: String = "提示",
        content: String,
        leftStr: String = "取消",
        rightStr: String = "确定",
        mRightListener: () -> Unit = {},
        mLeftListener: () -> Unit = {}
    ) : this(title, content, leftStr, rightStr, null, mRightListener, mLeftListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only once the dialog has been created, so the window is sized
        // here rather than in onCreate.
        dialog?.window?.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        // Assigning the attributes back makes the window apply the new width and height.
        dialog?.window?.attributes = layoutParams
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.dialog_common, container)
        val tvTitle = mView.findViewById<TextView>(R.id.tv_title)
        val tvContent = mView.findViewById<TextView>(R.id.tv_content)
        val btnLeft = mView.findViewById<Button>(R.id.btn_left)
        val btnRight = mView.findViewById<Button>(R.id.btn_right)
        val viewLineVertical = mView.findViewById<View>(R.id.view_line_vertical)

        // The divider is hidden along with the left button, so the right button stands alone.
        if (isHideLeft == true) {
            btnLeft.visibility = View.GONE
            viewLineVertical.visibility = View.GONE
        }

        // An empty title falls back to the default label, but empty content is shown as it is.
        tvTitle.text = if (title.isEmpty()) "提示" else title
        tvContent.text = content
        btnLeft.text = leftStr
        btnRight.text = rightStr
        // Both callbacks run before dismiss, so a caller that reacts in either one still sees the
        // dialog as showing.
        btnLeft.setOnClickListener {
            mListener?.onLeftClick()
            mLeftListener.invoke()
            this.dismiss()
        }
        btnRight.setOnClickListener {
            mListener?.onRightClick()
            mRightListener.invoke()
            this.dismiss()
        }
        return mView
    }
}
