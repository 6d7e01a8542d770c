package com.fendaria.edu.principal.ui.fragment

import androidx.fragment.app.Fragment

/**
 * @Describe: 占位Fragment
 */

class EmptyFragment:Fragment()
