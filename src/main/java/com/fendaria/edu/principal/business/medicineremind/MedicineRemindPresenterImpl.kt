/*
 * Sends each medicine-reminder query or confirmation to the matching eService call and passes the
 * reply to the matching setter on the attached view. Each call's arguments are wrapped as named
 * pairs in a body built by generalRequestBody. Each method is an independent request through
 * rxRequest, and no state is shared beyond mView. Because the callbacks use mView?., a reply that
 * arrives while the view is null is dropped.
 */
package com.fendaria.edu.principal.business.medicineremind

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class MedicineRemindPresenterImpl: BasePresenter<MedicineRemindContract.MedicineRemindView>(), MedicineRemindContract.MedicineRemindPresenter {
    override fun start() {

    }

    /**
     * Only gradeList from the reply reaches the view, while the other methods hand over the whole
     * reply.
     */
    override fun getMedicineBabyList(day: String) {
        rxRequest(DataRepository.getInstance().eService.getMedicineBabyList(DataRepository.getInstance().generalRequestBody(arrayOf(
                "day" to day))), { mView?.setMedicineBabyList(it.gradeList) }, mView)
    }

    override fun getMedicineList(studentId: String, day: String) {
        rxRequest(DataRepository.getInstance().eService.getMedicineList(DataRepository.getInstance().generalRequestBody(arrayOf(
                "studentId" to studentId,
                "day" to day))), { mView?.setMedicineList(it) }, mView)

    }

    /**
     * lastId and rows are sent exactly as given, with no parsing or defaults applied here.
     */
    override fun getMedicineHistory(studentId: String, day: String, lastId: String, rows: String) {
        rxRequest(DataRepository.getInstance().eService.getMedicineHistory(DataRepository.getInstance().generalRequestBody(arrayOf(
                "studentId" to studentId,
                "day" to day,
                "lastId" to lastId,
                "rows" to rows
        ))), { mView?.setMedicineHistory(it) }, mView)
    }

    override fun confirmMedicine(medicineId: String, studentId: String) {
        rxRequest(DataRepository.getInstance().eService.confirmMedicine(DataRepository.getInstance().generalRequestBody(arrayOf(
                "medicineId" to medicineId,
                "studentId" to studentId
        ))), { mView?.confirmMedicineSuc() }, mView)
    }

    override fun medicineCalender(month: String) {
        rxRequest(DataRepository.getInstance().eService.medicineCalender(DataRepository.getInstance().generalRequestBody(arrayOf(
                "month" to month
        ))), { mView?.setMedicineCalender(it) }, mView)
    }

    /**
     * This is the only request with no parameters, so generalRequestBody receives null instead of
     * a pair array.
     */
    override fun getHistoryLastDay() {
        rxRequest(DataRepository.getInstance().eService.getHistoryLastDay(DataRepository.getInstance().generalRequestBody(null)),
                { mView?.setHistoryLastDay(it) }, mView)
    }


}
