package com.fendaria.edu.principal.event

/** 选择区县事件 */
class AreaEvent(var province: String,  //省
                var provinceName: String, //省
                var city: String,  //市
                var cityName: String, //市
                var area: String,  //县
                var areaName: String, var zhen: String, //镇
                var zhenName: String //镇
)
