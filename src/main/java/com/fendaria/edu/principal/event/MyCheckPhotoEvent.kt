/*
 * Event object carrying whether a photo check succeeded.
 */
package com.fendaria.edu.principal.event

class MyCheckPhotoEvent (var isSuc: Boolean) {

}
