package com.fendaria.edu.principal.domain

import java.io.Serializable

/** 宝宝家庭信息 */
data class AddressInfo(
    val id: String,
    val name: String,           // 姓名
    val picture: String,        // 家长头像
    val phone: String,          // 家长手机号
    val relation: String,
    val isActive: String,
    val auditStatus: String,
    val teacherId: String,
    val teacherName: String,
    val checkinPhoto: String,
    val mobile: String          // 验证手机号
) : Serializable
