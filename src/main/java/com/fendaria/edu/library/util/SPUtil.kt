/*
 * Reads and writes string and boolean settings in one private preferences file. Every write is
 * applied asynchronously with apply(), and remove() puts all its keys into a single edit so they
 * are removed together.
 */
package com.fendaria.edu.library.util

import android.content.Context
import com.fendaria.edu.library.app.XcCore

/**
 * The app's one SharedPreferences file. Reached as SPUtil.instance or SPUtil.getInstance().
 */
class SPUtil private constructor() {
    /**
     * Looked up again on each access, so XcCore must already have its application context before
     * the first call.
     */
    private val sp
        get() = XcCore.getApplicationContext().getSharedPreferences("xc_sp", Context.MODE_PRIVATE)

    /**
     * A null stored value falls back to default, so the result is never null.
     */
    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /** Removes the given keys (signing out). */
    fun remove(vararg keys: String) {
        val editor = sp.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    companion object {
        @JvmField
        val instance = SPUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
