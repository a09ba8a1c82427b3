package com.obdadex.yxs.bean

/**
 * A finished recording handed from the record dialog to the publish page: file path and length in
 * milliseconds.
 */
data class VoiceBean(
    var voicePath: String,
    var voiceLength: Int
)
