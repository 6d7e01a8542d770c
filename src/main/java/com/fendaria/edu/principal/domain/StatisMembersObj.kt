package com.fendaria.edu.principal.domain

/**
 *  @Description : 统计数据
 */

data class StatisMembersObj(
        val schoolStudentNum: String,
        val patriarchNum: String,
        val teacherNum: String,
        val signNum: String,
        val graduateNum: String,
        val totalNum: String
) {
}
