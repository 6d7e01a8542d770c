/*
 * Pairs a presenter interface with a view interface for the medicine-reminder screens. Each
 * presenter request has a view callback that receives its result, such as getMedicineHistory
 * answered by setMedicineHistory, or confirmMedicine answered by confirmMedicineSuc. Screens
 * implement the whole view interface even when they use only some of the callbacks.
 */
package com.fendaria.edu.principal.business.medicineremind

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.MedicineListInfo

class MedicineRemindContract {
    interface MedicineRemindPresenter : IPresenter {
        fun getMedicineBabyList(day: String)
        fun getMedicineList(studentId: String, day: String)
        /**
         * lastId is a paging cursor, where the history screen sends "0" for the first page. rows
         * is the page size passed as a string.
         */
        fun getMedicineHistory(studentId: String, day: String, lastId: String, rows: String)
        fun confirmMedicine(medicineId: String, studentId: String)
        fun medicineCalender(month: String)
        fun getHistoryLastDay()
    }

    interface MedicineRemindView : IBaseView {
        fun setMedicineBabyList(list: List<GradeObj>)
        fun setMedicineList(info: MedicineListInfo)
        fun setMedicineHistory(info: MedicineListInfo)
        fun confirmMedicineSuc()
        fun setMedicineCalender(list: List<String>)
        fun setHistoryLastDay(lastDay: String)
    }
}
