/*
 * Presenters that implement this get start() called by the MVP base screens right after attaching
 * their view.
 */
package com.fendaria.edu.library.base

interface IPresenter {
    fun start()
}
