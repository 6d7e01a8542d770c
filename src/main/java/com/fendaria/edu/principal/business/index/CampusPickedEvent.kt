package com.fendaria.edu.principal.business.index

/**
 * 功能描述：    更换校区成功后UI刷新事件
 */
class CampusPickedEvent(var isSuc: Boolean)
