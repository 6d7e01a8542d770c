/*
 * Presenter for a course screen that turns a class id plus a month or a day into a request body,
 * sends it through the shared repository's service with rxRequest, and hands the result to the
 * attached view. The view also serves as the loading view, and each callback goes through mView?,
 * so a result that arrives when no view is attached is dropped.
 */
package com.fendaria.edu.principal.business.course

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.Lesson

class CoursePresenterImpl : BasePresenter<CourseContract.CourseView>(), CourseContract.CoursePresenter {
    override fun start() {

    }

    override fun getClassInfo(classId: String, month: String) {
        rxRequest(
            DataRepository.getInstance().eService.getClassInfo(
                DataRepository.getInstance().generalRequestBody(
                    "class_id" to classId, "month" to month
                )
            ),
            success = {
                mView?.fillClassData(it.toMutableList())
            },
            loadingView = mView
        )
    }

    override fun getLessonsByDate(classId: String, date: String) {
        rxRequest(
            DataRepository.getInstance().eService.getLessonList(
                DataRepository.getInstance().generalRequestBody(
                    "class_id" to classId, "day" to date
                )
            ),
            success = { it: Lesson ->
                if (it.content.isEmpty()) {
                    // A lesson whose content list is empty shows the empty state instead of
                    // refreshing the list with nothing.
                    mView?.showEmpty()
                } else {
                    mView?.refreshLessons(it)
                }
            },
            loadingView = mView
        )
    }
}
