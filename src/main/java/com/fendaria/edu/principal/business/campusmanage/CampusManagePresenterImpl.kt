/*
 * Sends grade and class management requests and reports their results to the attached view. Each
 * method first builds a request body from name/value pairs with DataRepository's
 * generalRequestBody; the list queries pass null. It then calls the matching service endpoint and
 * chains rxRequest, passing a success lambda and the view. The lambda forwards the result to the
 * matching view callback through a safe call, so if mView is null when the response arrives, the
 * success result is dropped. Apart from the view it inherits, the presenter keeps no state.
 */
package com.fendaria.edu.principal.business.campusmanage

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class CampusManagePresenterImpl : BasePresenter<CampusManageContract.CampusManageView>() ,
    CampusManageContract.CampusManagePresenter {
    /**
     * Does nothing, so no request is sent until the view calls one of the methods below.
     */
    override fun start() {
    }

    /**
     * 获得班级列表
     */
    override fun getList() {
        // Passes null instead of pairs because the query has no parameters, and hands the response
        // to setList.
        DataRepository.getInstance().service.gradeClassStudents(DataRepository.getInstance().generalRequestBody(null))
            .rxRequest({
                           mView?.setList(it)
                       },mView)

    }

    /**
     * 删除年级
     */
    override fun deleteGrade(grade_id: String, grade_name: String) {
        // The name is sent together with the id and is also echoed to deleteGradeSuc, so the view
        // can name the grade it removed.
        DataRepository.getInstance().service.deleteGrade(
            DataRepository.getInstance().generalRequestBody(
                arrayOf(
                    "grade_id" to grade_id,
                    "grade_name" to grade_name
                )
            )
        ).rxRequest({
            mView?.deleteGradeSuc(grade_name)
        }, mView)
    }

    /**
     * Follows the same pattern as deleteGrade: the class name is sent and then echoed to
     * deleteClassSuc.
     */
    override fun deleteClass(class_id: String, class_name: String) {
        DataRepository.getInstance().service.deleteClass(
            DataRepository.getInstance().generalRequestBody(
                arrayOf(
                    "class_id" to class_id,
                    "class_name" to class_name
                )
            )
        ).rxRequest({
            mView?.deleteClassSuc(class_name)
        }, mView)
    }

    /**
     * 添加年级
     */
    override fun addGrade(grade_name: String) {
        DataRepository.getInstance().service.addGrade(
            DataRepository.getInstance().generalRequestBody(
                arrayOf(
                    "grade_name" to grade_name
                )
            )
        ).rxRequest({
            // The response is passed on as the newly created Grade.
            mView?.addGradeSuc(it)
        }, mView)
    }

    /**
     * 修改年级信息
     */
    override fun updateGrade(grade_name: String, grade_id: String) {
        // Takes the name first and the id second, which is the order the grade activity uses when
        // it calls this method.
        DataRepository.getInstance().service.updateGrade(
            DataRepository.getInstance().generalRequestBody(
                arrayOf(
                    "grade_name" to grade_name,
                    "grade_id" to grade_id
                )
            )
        ).rxRequest({
            mView?.updateGradeSuc()
        }, mView)
    }

    /**
     * 增加班级
     */
    override fun addClass(
        class_name: String,
        grade_id: String,
        student_limit: String,
        teacher_id: String?
    ) {
        // When teacher_id is null, its key is left out of the body instead of being sent as null.
        // For example, addClass("三班", "g1", "40", null) sends three pairs.
        var array :Array<Pair<String,Any>>? = null
        if(teacher_id!=null) {
            array = arrayOf(
                "class_name" to class_name,
                "grade_id" to grade_id,
                "student_limit" to student_limit,
                "teacher_id" to teacher_id
            )
        }else{
            array = arrayOf(
                "class_name" to class_name,
                "grade_id" to grade_id,
                "student_limit" to student_limit
            )
        }
        // Both branches above assign the array, so it is always non-null here.
        DataRepository.getInstance().service.addClass(
            DataRepository.getInstance().generalRequestBody(
                array
            )
        ).rxRequest({
            // The response is handed to addClassSuc as a Grade.
            mView?.addClassSuc(it)
        }, mView)
    }

    /**
     * Uses the same optional-teacher rule as addClass, and also sends class_id to identify the
     * class.
     */
    override fun updateClass(
        class_name: String,
        class_id: String,
        grade_id: String,
        student_limit: String,
        teacher_id: String?
    ) {

        var array :Array<Pair<String,Any>>? = null
        if(teacher_id!=null) {
            array = arrayOf(
                "class_name" to class_name,
                "class_id" to class_id,
                "grade_id" to grade_id,
                "student_limit" to student_limit,
                "teacher_id" to teacher_id
            )
        }else{
            array = arrayOf(
                "class_name" to class_name,
                "class_id" to class_id,
                "grade_id" to grade_id,
                "student_limit" to student_limit
            )
        }
        DataRepository.getInstance().service.updateClass(
            DataRepository.getInstance().generalRequestBody(
                array
            )
        ).rxRequest({
            // Only success is reported; the response body is not passed to the view.
            mView?.updateClassSuc()
        }, mView)
    }

    /**
     * Takes no parameters; the teacher list goes to setTeacherList.
     */
    override fun getTeacherList() {
        DataRepository.getInstance().service.teacherList(
            DataRepository.getInstance().generalRequestBody(
                null
            )
        ).rxRequest({
            mView?.setTeacherList(it)
        }, mView)
    }

    /**
     * Takes no parameters; the grade list goes to setGradeList.
     */
    override fun getGradeList() {
        DataRepository.getInstance().service.gradeList(
            DataRepository.getInstance().generalRequestBody(
                null
            )
        ).rxRequest({
            mView?.setGradeList(it)
        }, mView)
    }

}
