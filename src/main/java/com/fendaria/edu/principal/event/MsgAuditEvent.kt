package com.fendaria.edu.principal.event

/**
 * 自定义消息审核事件.
 *
 */
class MsgAuditEvent(var isSuc: Boolean)
