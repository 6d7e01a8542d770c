/*
 * Shows a dialog pinned to the bottom of the screen with album, camera and cancel choices. A
 * newInstance factory stores the click listener on the fragment and, optionally, custom labels in
 * the arguments. onCreate applies the BottomDialog style, onCreateView removes the title, places
 * the window at the bottom and inflates the layout, and onStart sets full width with wrap-content
 * height and clears the background. Choosing the album reports index 0 and choosing the camera
 * reports index 1, while cancel only dismisses.
 */
package com.fendaria.edu.principal.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.principal.R

class TakePhotoDialog : DialogFragment() {

    /**
     * Set only by newInstance; while it is null, the choices just dismiss the dialog.
     */
    private var listener: ((index: Int) -> Unit)? = null
    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.BottomDialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.setBackgroundDrawable(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestWindowFeature has to run before the dialog's content is set, so it comes before
        // the view is returned.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.attributes!!.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes!!.width = WindowManager.LayoutParams.MATCH_PARENT
        rootView = inflater.inflate(R.layout.dialog_take_photo, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        val albumText = arguments?.getString("str1")
        val cameraText = arguments?.getString("str2")
        // The labels are replaced only when both are non-empty. For example, the one-argument
        // newInstance leaves both keys unset, so the layout's own texts stay.
        if (!albumText.isNullOrEmpty() && !cameraText.isNullOrEmpty()) {
            rootView.findViewById<TextView>(R.id.tv_take_from_album).text = albumText
            rootView.findViewById<TextView>(R.id.tv_take_from_camera).text = cameraText
        }
        // The dialog is dismissed before the listener runs, so it is already closing when the
        // caller handles the choice.
        rootView.findViewById<TextView>(R.id.tv_take_from_album).setOnClickListener {
            dismiss()
            listener?.invoke(0)
        }
        rootView.findViewById<TextView>(R.id.tv_take_from_camera).setOnClickListener {
            dismiss()
            listener?.invoke(1)
        }
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    companion object{
        /**
         * The arguments bundle stays empty, so initView keeps the default labels from the layout.
         */
        fun newInstance(listener: ((index: Int) -> Unit)): TakePhotoDialog {
            val args = Bundle()
            val fragment = TakePhotoDialog()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }

        /**
         * albumText labels the album entry (index 0) and cameraText the camera entry (index 1).
         */
        fun newInstance(albumText: String, cameraText: String, listener: ((index: Int) -> Unit)): TakePhotoDialog {
            val args = Bundle()
            val fragment = TakePhotoDialog()
            args.putString("str1", albumText)
            args.putString("str2", cameraText)
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }
}
