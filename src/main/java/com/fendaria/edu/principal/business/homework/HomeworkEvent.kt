/*
 * Carries one success flag, which is set when the event is constructed.
 */
package com.fendaria.edu.principal.business.homework

class HomeworkEvent {

     constructor(isSuc: Boolean) {
        this.isSuc = isSuc
    }

    var isSuc: Boolean

}
