/*
 * An exception carrying the server's numeric code alongside its message.
 */
package com.fendaria.edu.library.http

class ApiException(val code: Int, message: String) : RuntimeException(message)
