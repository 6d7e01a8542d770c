/*
 * Immutable record pairing a teacher's sign-in details with attendance tallies; the data class
 * generates equality and copy.
 */
package com.fendaria.edu.principal.domain

/**
 * Every field is a String, so counts like absent need parsing before arithmetic.
 */
data class NoticeData(val teacherName: String,
                      val signTime: String,
                      val signStatus: String,
                      val checkInType: String,
                      val teacherId: String,
                      val total: String,
                      val attend: String,
                      val absent: String,
                      val late: String,
                      val early: String,
                      val leave: String)
