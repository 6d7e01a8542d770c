/*
 * Groups the interfaces for managing grades and classes: a presenter that takes requests, with
 * names and ids as plain strings, and a view that receives lists of Grade, Class and Teacher plus
 * a success callback for each add, update and delete.
 */
package com.fendaria.edu.principal.business.campusmanage

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.domain.Teacher

class CampusManageContract{
    interface CampusManagePresenter:IPresenter{
        fun getList()
        fun addGrade(grade_name: String)
        fun updateGrade(grade_name: String, grade_id: String)
        /**
         * Deleting a grade takes its name along with its id, and deleteGradeSuc receives only a
         * name.
         */
        fun deleteGrade(grade_id: String,grade_name: String)
        /**
         * teacher_id is nullable, so a class can be added or updated without naming a teacher.
         */
        fun addClass(class_name: String, grade_id: String, student_limit: String, teacher_id: String?)
        fun updateClass(class_name: String, class_id: String, grade_id: String, student_limit: String, teacher_id: String?)
        fun deleteClass(class_id: String,class_name: String)
        fun getGradeList()
        fun getTeacherList()
    }
    interface CampusManageView: IBaseView{
        fun setList(mList: List<Grade>)
        fun setGradeList(mGradeList: List<Grade>)
        fun setClassList(mClassList:List<Class>)
        fun setTeacherList(mTeacherList:List<Teacher>)
        fun addGradeSuc(mGrade: Grade)
        fun updateGradeSuc()
        fun deleteGradeSuc(grade_name: String)
        /**
         * A successful class addition is reported with a Grade rather than a Class.
         */
        fun addClassSuc(mGrade: Grade)
        fun updateClassSuc()
        fun deleteClassSuc(class_name: String)
    }
}
