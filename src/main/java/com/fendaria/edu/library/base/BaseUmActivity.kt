package com.fendaria.edu.library.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The root of every screen: the screens that set their own content extend it directly, and
 * BaseActivity builds on it. It is the place for the per-screen analytics hooks (onResume/onPause);
 * it declares no initView/initData, since its direct subclasses have private ones.
 */
open class BaseUmActivity : AppCompatActivity()
