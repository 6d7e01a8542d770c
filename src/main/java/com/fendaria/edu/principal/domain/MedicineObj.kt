/*
 * Carries a medicine record with its nested detail list and teacher as a Java-serializable value.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * Serializing succeeds only if MedicineDetailObj and TeacherObj are Serializable too.
 */
data class MedicineObj(val remark: String, var medicineId: String, val medicinePicture: String, val shouldTakenTime: String
                     , val patriarchName: String, val isTaken: String, val weekName: String,
                       val isShow: String, val createdAt: String, val updatedAt: String,
                       val medicineDetailList: List<MedicineDetailObj>,
                       val teacherObj: TeacherObj, var mDate: String, var isShowDate: Boolean) : Serializable {
}
