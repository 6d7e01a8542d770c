/*
 * Immutable bundle of user, campus and token strings, two URL strings and a NoticeData list.
 */
package com.fendaria.edu.principal.domain

data class Index(
    val name: String,
    val nickName: String,
    val campusId: String,
    val campusName: String,
    val noticeData: List<NoticeData>,
    val uid: String,
    val token: String,
    val campusHomeUrl: String,
    val inviteBindUrl: String
)
