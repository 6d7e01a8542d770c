/*
 * Event object carrying whether selecting a campus succeeded.
 */
package com.fendaria.edu.principal.event

class SelectCampuEvent(var isSuc: Boolean)
