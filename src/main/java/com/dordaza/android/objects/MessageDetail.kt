package com.dordaza.android.objects

class MessageDetail {
    var ack = 0
    var activate = 0
    var id = 0
    var type = 0

    var title = ""
    var appname = ""
    var body = ""
    var sound = ""
    var actmsg = ""
    var scmd = ""
    /**
     * Defaults to "0"; the notification shows 0 for a badge that is not a number.
     */
    var badge = "0"
    var command = ""
}
