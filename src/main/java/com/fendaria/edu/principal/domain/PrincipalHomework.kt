/*
 * Holds one homework record entirely as strings, pairing the assignment (text, media, deadline,
 * publishing and submission counts) with a single student's submission and audit details; only
 * video and videoCover can be reassigned after construction.
 */
package com.fendaria.edu.principal.domain

/**
 * As a data class, equals, hashCode and copy use every field, so changing video or videoCover
 * changes the hash of an instance already stored in a hash-based set or map.
 */
data class PrincipalHomework(
    val id: String,
    val title: String,
    val content: String,
    val images: String,
    var video: String,
    val voice: String,
    val deadline: String,
    val isPublish: String,
    val publishTime: String,
    val publishName: String,
    val submitNum: String,
    val notSubmitNum: String,

    var videoCover: String,

    val homeworkId: String,
    val studentId: String,
    val studentPicture: String,
    val studentName: String,
    val patriarchName: String,
    val submitDate: String,
    val isLate: String,
    val isFinish: String,


    val auditMsg: String,
    val auditName: String,
    val auditDate: String,
    val classIdsStr:String
)
