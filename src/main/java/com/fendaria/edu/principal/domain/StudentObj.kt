/*
 * Serializable student record that carries its class, grade and medicine list alongside personal
 * and enrollment details.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Java serialization succeeds only if the ClassObj, GradeObj and MedicineObj instances are
 * serializable too; the var fields can be updated in place.
 */
data class StudentObj(
    var studentName: String,
    var gender: String,
    val birthday: String,
    var picture: String,
    val spell: String,
    val studentId: String,
    val createUid: String,
    val nurseryId: String,
    val campusId: String,
    val graduationTime: String,
    val preGrade: String,
    val studentStatus: String,
    val preEntranceTime: String,
    var classObj: ClassObj,
    var gradeObj: GradeObj,
    var mDate: String,
    val medicineList: List<MedicineObj>,
    val activeStatus: String
) : Serializable
