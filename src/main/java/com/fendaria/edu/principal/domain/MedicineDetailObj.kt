/*
 * Mutable, Serializable name-and-units pair; data-class equality compares both strings.
 */
package com.fendaria.edu.principal.domain

import java.io.Serializable

data class MedicineDetailObj (var medicineName: String,
                              var medicineUnits: String) : Serializable
