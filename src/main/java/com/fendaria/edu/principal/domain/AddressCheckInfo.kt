/*
 * Holds one check-in photo record as an immutable data class whose fields are all non-null
 * Strings. It covers the child and parent identity, the photo and picture, upload and audit
 * details, and the teacher involved. equals, hashCode, copy and componentN come from the data
 * class and use every field in declaration order.
 */
package com.fendaria.edu.principal.domain

data class AddressCheckInfo(
                               //孩子姓名
    val name:String,
                               //家长手机
    val mobile:String,
                                //打卡照片
    val checkinPhoto:String,
                               //上传时间
    val uploadTime:String,
                               //添加老师
    val uploadTeacher:String,
                                //审核状态
    val auditStatus:String,
                                //是否在职
    val isActive:String,
    val picture:String,
                               //关系
    val relation:String,
                                //家长id
    val patriarchId:String,
                               //家长姓名
    val patriarchName:String,
                                //学生姓名
    val studentName:String,
                                //学生ID
    val studentId:String,
                                //老师姓名
    val teacherName:String,
                                //审核时间
    val auditTime:String
)
