/*
 * Immutable homework list entry; data class equality compares all fourteen fields, including the
 * integer read and unread counts.
 */
package com.fendaria.edu.principal.domain

data class HomeworkForList(
    val id: String,
    val title: String,
    val content: String,
    val images: String,
    val deadline: Int,
    val teacher: String,
    val teacherId: String,
    val isPublish: Int,
    val pushTime: String,
    val createdAt: String,
    val updatedAt: String,
    val teacherImage: String,
    val isReadNum: Int,
    val unReadNum: Int
)
