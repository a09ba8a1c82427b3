package com.obdadex.yxs.bean

//笔记信息
data class NoteInfo(
    var addtime: String,    //添加时间
    var content: String,    //心情内容
    var zan: String,        //赞
    var hits: String,
    var id: String,
    var imgs: List<String>,
    var isding: Boolean,    //是否置顶
    var isCollect: Boolean, //是否收藏
    var reply: List<Reply>, //回复列表
    var title: String,      //标题
    var user: ListUser,     //用户
    var userid: String,    //用户id
    var updatetime: String,  //修改时间
    var sound: String,       //录音
    var sound_time: String,  //录音时间
    var `public`: String,     //是否公开
    var issecret: String,
    var isreply: String,     //回复
    var position: String,      //位置
    var coordinatex: String,   //x坐标
    var coordinatey: String,    //y坐标
    var biaotai: Biaotai
    )
