package com.fendaria.edu.principal.domain

/** 宝宝详情 */
data class BabyInfo(
    val name: String,                       // 姓名
    val className: String,                  // 所在班级
    val gender: String,                     // 性别
    val authority: String,                  // 是否有权限查看宝宝
    val birthday: String,
    val picture: String,                    // 头像路径
    val patriarch: List<AddressInfo>        // 宝宝的家庭信息
)
