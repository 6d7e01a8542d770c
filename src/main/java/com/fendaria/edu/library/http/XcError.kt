package com.fendaria.edu.library.http

/**
 * A failed request as the view sees it: the server's code (or a client one) and its message.
 */
class XcError(val code: Int, val msg: String)
