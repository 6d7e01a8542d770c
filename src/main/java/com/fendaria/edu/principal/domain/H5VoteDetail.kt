/*
 * Groups a title, an H5 content list, an H5Vote and id and background strings.
 */
package com.fendaria.edu.principal.domain

data class H5VoteDetail(
    var title: String,
    var content: MutableList<H5>,
    var option: H5Vote,
    var infoId: String,
    var info_id: String,
    var background: String,
    var activeId: String,
    var backgroundPic: String,
    var background_pic: String
)
