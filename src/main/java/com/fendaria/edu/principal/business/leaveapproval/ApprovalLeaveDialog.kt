/*
 * A dialog with a title and a text box, where the box's hint is the tip; confirming hands the
 * typed text to the listener. The title, tip and listener come only through the constructor.
 * onCreate removes the title bar, onStart stretches the window to full width, and onCreateView
 * binds the views and buttons. Both buttons close the dialog after they act.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.listener.OnComfirmListener

@SuppressLint("ValidFragment")
class ApprovalLeaveDialog(title: String, tip: String, listener: OnComfirmListener?) : DialogFragment() {

    /**
     * May be null; confirming then only closes the dialog.
     */
    private val mListener: OnComfirmListener?
    private val title: String
    private val tip: String

    init {
        this.title = title
        this.mListener = listener
        this.tip = tip
    }

    /** Used by the system when it restores the dialog; onCreate then closes it. */
    constructor() : this("", "", null)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // A dialog the system restored has lost its title, tip and listener, so it is closed.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * The window exists only from here on, so its attributes are set now: full width, height
     * fitted to content, and no decor padding, so the content reaches both screen edges.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes = params
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.dialog_approval_leave, container)
        val title_textview = mView?.findViewById<TextView>(R.id.title_textview)!!
        val et_content = mView.findViewById<EditText>(R.id.et_content)!!
        val cancel_button = mView.findViewById<Button>(R.id.btn_cancel)!!
        val comfirm_button = mView.findViewById<Button>(R.id.btn_submit)!!

        et_content.hint = tip
        // An empty title shows a fixed default heading instead.
        title_textview.text = if (title.isEmpty()) "温馨提示" else title

        cancel_button.setOnClickListener { dismiss() }

        // The text is passed on exactly as typed, including an empty string, before the dialog
        // closes.
        comfirm_button.setOnClickListener {
            mListener?.onComfirm(et_content.text.toString())
            dismiss()
        }

        return mView
    }

}
