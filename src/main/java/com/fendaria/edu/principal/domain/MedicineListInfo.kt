/*
 * Serializable bundle of a medicine list and a student; Java serialization fails unless every
 * element is serializable too.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class MedicineListInfo(
        val medicineList: List<MedicineObj>,
        val studentObj: StudentObj) : Serializable
