/*
 * Holds a success flag for a medicine-reminder outcome.
 */
package com.fendaria.edu.principal.business.medicineremind

class MedicineRemindEvent(var isSuc: Boolean)
