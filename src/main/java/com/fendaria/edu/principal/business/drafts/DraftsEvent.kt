/*
 * Event whose isSuc flag tells DraftsActivity whether to reload its drafts.
 */
package com.fendaria.edu.principal.business.drafts

class DraftsEvent(var isSuc: Boolean)
