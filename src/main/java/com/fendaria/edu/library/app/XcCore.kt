/*
 * Keeps the Configurator made by the latest init call and answers every settings lookup from its
 * map.
 */
package com.fendaria.edu.library.app

import android.content.Context

/**
 * Process-wide settings, filled by the Application at start through init(context).withConfig(...).
 */
object XcCore {
    /**
     * Null until init runs, and getConfigs then returns null for every key.
     */
    private var configurator: Configurator? = null

    @JvmStatic
    fun init(context: Context): Configurator {
        val created = Configurator(context)
        // A second init replaces all earlier settings with a new map holding only the application
        // context.
        configurator = created
        return created
    }

    @JvmStatic
    fun getConfigs(key: Configurator.ConfigKeys): Any? = configurator?.configs?.get(key)

    /**
     * Throws if init has not run, since a null lookup cannot be cast to Context.
     */
    @JvmStatic
    fun getApplicationContext(): Context =
        getConfigs(Configurator.ConfigKeys.APPLICATION_CONTEXT) as Context
}
