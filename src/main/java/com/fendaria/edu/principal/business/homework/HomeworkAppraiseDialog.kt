/*
 * Shows a full-width dialog for entering appraisal text and hands the result to the listener given
 * at construction. OK with text passes that text and dismisses, the cancel button passes an empty
 * string and dismisses, and the close icon only dismisses.
 */
package com.fendaria.edu.principal.business.homework

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.fendaria.edu.library.extension.toast
import com.fendaria.edu.principal.R

/**
 * The listener comes through the constructor, not arguments, so the ValidFragment lint check is
 * suppressed. A dialog the system recreates (after a rotation) gets the empty default listener.
 */
@SuppressLint("ValidFragment")
class HomeworkAppraiseDialog(private val mListener: (content: String) -> Unit = {}) : DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    // Window settings are applied here because by onStart the dialog and its window exist.
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!

        // Full-width dialog on a transparent background
        dialog.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val localLayoutParams = dialog.window!!.attributes
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Clearing the decor padding lets the content reach the screen edges along with the
        // MATCH_PARENT width.
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog.window!!.attributes = localLayoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.dialog_homework_appraise, container)
        val content_textview: EditText = mView.findViewById(R.id.et_content)
        val cancel_button: Button = mView.findViewById(R.id.btn_cancel)
        val ok_button: Button = mView.findViewById(R.id.btn_ok)
        // The close icon dismisses without calling the listener, so the caller gets no result at
        // all.
        mView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

        cancel_button.setOnClickListener {
            // An empty string marks a cancel; the OK path never sends one, so the listener can
            // tell the two apart.
            mListener.invoke("")
            dismiss()
        }

        ok_button.setOnClickListener {
            val mContent = content_textview.text.toString()

            // Only zero-length input is rejected here; text made only of spaces is passed on.
            if (mContent.isEmpty()) {
                toast("请输入点评内容")
            } else {
                mListener.invoke(mContent)
                dismiss()
            }

        }

        return mView
    }


}
