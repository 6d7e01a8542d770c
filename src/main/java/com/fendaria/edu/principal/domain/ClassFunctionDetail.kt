package com.fendaria.edu.principal.domain

/**
 * 学生数据详情

 * "alreadyVoteNum": "已投票人数",
"unVoteNum": "未投票人数",
"alreadyReadNum": "已阅读人数"
"unReadNum": "未阅读人数",
"alreadyActivedNum": "已激活人数"
"unActivedNum": "未激活人数"

 */
data class ClassFunctionDetail(
    val alreadyVoteNum: String,
    val unVoteNum: String,
    val alreadyReadNum: String,
    val unReadNum: String,
    val alreadyActivedNum: String,
    val unActivedNum: String

)
