package com.fendaria.edu.principal.business.campusmanage

/**
 * 图片更换成功之后的广播
 */
class CampusManageImgUpdateEvent (var isSuc :Boolean)
