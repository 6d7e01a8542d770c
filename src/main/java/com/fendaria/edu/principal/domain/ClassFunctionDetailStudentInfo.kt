package com.fendaria.edu.principal.domain

/**
 *  * 班级功能详情学生信息

{
"studentId": "学生Id",
"studentName": "学生姓名",
"studentPic": "头像地址",
"className": "所在班级名称",
"gender": "性别"
}
 */
data class ClassFunctionDetailStudentInfo(
    val studentId: String,
    val studentName: String,
    val studentPic: String,
    val className: String,
    val gender: String

)
