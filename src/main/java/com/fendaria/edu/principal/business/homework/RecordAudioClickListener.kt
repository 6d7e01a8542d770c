/*
 * Opens the audio-recording bottom sheet. Each click shows the audio card, deletes any file at the
 * activity's current audioPath and clears that path, so a new take replaces the old one. The
 * dialog and its views are built once and kept on the activity, and later clicks only show it
 * again.
 */
package com.fendaria.edu.principal.business.homework

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.principal.R
import java.io.File

/**
 * @description: 录制音频点击事件
 */

class RecordAudioClickListener(val activity: HomeworkWriteActivity) : View.OnClickListener {

    override fun onClick(it: View) {

        activity.findViewById<CardView>(R.id.cv_audio).visibility = View.VISIBLE

        val file = File(activity.audioPath)

        if (file.exists()) {
            file.delete()
        }

        activity.audioPath = ""

        // Building the dialog only once keeps a single set of listeners on iv_record and
        // iv_dismiss, with tv_current_mills pointing at the view that is shown.
        if (activity.audioDialog == null) {

            activity.audioDialog = BottomSheetDialog(activity, R.style.CustomBottomSheetDialogTheme)

            val view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_dialog_audio_recording, null)
            val iv_record = view.findViewById<ImageButton>(R.id.iv_record)
            activity.tv_current_mills = view.findViewById(R.id.tv_current_mills)
            val tvCancel = view.findViewById<ImageView>(R.id.iv_dismiss)

            iv_record.setOnTouchListener(RecordTouchListener(activity))
            tvCancel.setOnClickListener(AudioDismissClickListener(this))

            activity.audioDialog?.setContentView(view)

        }

        activity.audioDialog?.show()
        // Back press and outside taps do not close the sheet, so it closes only through the
        // dismiss button.
        activity.audioDialog?.setCancelable(false)

    }

}
