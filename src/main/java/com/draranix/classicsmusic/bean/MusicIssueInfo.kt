package com.draranix.classicsmusic.bean

/** One issue reason: the label shown in the list and the fixed text sent to the server. */
data class MusicIssueInfo(val showTitle: String, val submitTitle: String)
