package com.fendaria.edu.principal.business.growth

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter

class ReleaseCommentContract {
    interface IReleaseView : IBaseView {

        fun uploadOk()
    }

    /**
     * All three uploads take student id, uid and token. Images and video also take the text
     * content, and audio takes the recording's file path in its place. Images and audio take a
     * list of file paths, and video takes one video file and one cover file.
     */
    interface IReleasePresenter : IPresenter {

        fun uploadImageFiles(student_id: String, content: String, files: List<String>, uid: String,
                             token: String)

        fun uploadVideoFiles(student_id: String, content: String, videoPath: String,
                             coverPath: String, uid: String, token: String)

        fun uploadAudioFiles(student_id: String, audioFile: String, files: List<String>, uid: String,
                             token: String)
    }
}
