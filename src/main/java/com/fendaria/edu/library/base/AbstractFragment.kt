package com.fendaria.edu.library.base

import androidx.fragment.app.Fragment

/** A fragment whose data can be (re)loaded from outside, e.g. by its parent or its activity. */
abstract class AbstractFragment : Fragment() {
    abstract fun initData()
}
