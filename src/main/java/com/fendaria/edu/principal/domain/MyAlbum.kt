/*
 * Album image entry whose fields are all var and feed equals and hashCode, so changing them
 * changes equality.
 */
package com.fendaria.edu.principal.domain

data class MyAlbum(
        var img:String,
        var selected:Boolean,
        var isEditing:Boolean)
