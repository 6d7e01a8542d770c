/*
 * Exposes OkHttp's RequestBody.create(MediaType?, String) as a static method for Java callers.
 */
package com.fendaria.edu.library.http

import okhttp3.MediaType
import okhttp3.RequestBody

object RequestBodyCompat {
    @JvmStatic
    fun compatCreate(contentType: MediaType?, content: String): RequestBody =
        RequestBody.create(contentType, content)
}
