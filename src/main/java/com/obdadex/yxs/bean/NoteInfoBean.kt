/*
 * Pairs one NoteInfo, held in data, with whatever BaseResult supplies.
 */
package com.obdadex.yxs.bean

data class NoteInfoBean(var data: NoteInfo): BaseResult()
