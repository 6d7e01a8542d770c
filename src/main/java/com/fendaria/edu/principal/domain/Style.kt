/*
 * Immutable, non-Serializable record holding a teacher, title, creation time and share URL.
 */
package com.fendaria.edu.principal.domain

data class Style(
    val id: String,
    val name: String,
    val teacherName: String,
    val title: String,
    val createdAt: String,
    val shareUrl: String
)
