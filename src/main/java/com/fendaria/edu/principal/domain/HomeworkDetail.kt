package com.fendaria.edu.principal.domain

import java.io.Serializable

/**
 * 作业
 */
data class HomeworkDetail(
        val id: String,						//id
        val title: String,					//标题
        val content: String,				//内容
        val images: String,					//图片列表
        val deadline: Int,        			//截止时间
        val classes: List<ClassInfo>,			//您选定的班级
        val teacher: String,				//老师
        val isPublish:String,               //是否发布
        val pushTime:String,                //推送时间
        val updatedAt:String,               //修改时间
        val createdAt:String,               //创建时间
        val teacherImage:String,            //教师图片
        val isReadNum:Int,                  //已读人数
        val unReadNum:Int                   //未读人数
):Serializable
