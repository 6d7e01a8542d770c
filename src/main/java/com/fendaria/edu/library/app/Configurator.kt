package com.fendaria.edu.library.app

import android.content.Context

/**
 * Holds the process-wide settings that XcCore hands out.
 */
class Configurator internal constructor(context: Context) {
    enum class ConfigKeys {
        APPLICATION_CONTEXT,
        /** Base URL of DataRepository.service. */
        BASE_URL,
        /** Base URL of DataRepository.eService. */
        EBASE_URL,
        /** Drawable of the toolbar's back icon. */
        TOOLBAR_BACK_RES,
        /** A (String) -> Unit called with the server's message when the sign-in has expired. */
        SIGN_IN_EXPIRED
    }

    internal val configs = HashMap<ConfigKeys, Any>()

    init {
        configs[ConfigKeys.APPLICATION_CONTEXT] = context.applicationContext
    }

    fun withConfig(key: ConfigKeys, value: Any): Configurator {
        configs[key] = value
        return this
    }
}
