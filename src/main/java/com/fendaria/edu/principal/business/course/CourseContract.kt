/*
 * Links the course screen's presenter and view. The presenter takes a class id plus a month or day
 * string. The view receives the month's dates, one Lesson, or an empty signal.
 */
package com.fendaria.edu.principal.business.course

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Lesson

class CourseContract {

    interface CoursePresenter : IPresenter {
        fun getClassInfo(classId: String, month:String)

        fun getLessonsByDate(classId: String, date: String)

    }

    interface CourseView : IBaseView {
        fun fillClassData(dates: MutableList<String>)

        fun refreshLessons(lesson: Lesson)

        fun showEmpty()

    }
}
