package com.fendaria.edu.principal.domain

/** 宝宝签到详情  */
data class BabyCheckIn(
    val checkinData: List<CheckinData>,
    val totalStudents: String,      // 总人数
    val unCheckinStudents: String   // 未签到人数
)
