package com.fendaria.edu.library

/**
 * Keys of the values kept in SPUtil's store.
 */
object XcSp {
    const val TOKEN = "token"
    const val USER_ID = "user_id"
    const val USER_PHONE = "user_phone"
    const val CAMPUSID = "campus_id"
    const val CAMPUS_HOME_URL = "campus_home_url"
    const val FIRST_INSTALL = "first_install"
}
