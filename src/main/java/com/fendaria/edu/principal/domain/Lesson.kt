/*
 * Immutable record of one lesson; its dates and content are kept as plain, unparsed strings.
 */
package com.fendaria.edu.principal.domain

data class Lesson(
        val remark: String,
        val lessonId: String,
        val lessonName: String,
        val teacherName: String,
        val beginDate: String,
        val endDate: String,
        val content: String)
