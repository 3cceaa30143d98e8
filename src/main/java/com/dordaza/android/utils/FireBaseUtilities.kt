/*
 * Holds a second singleton of push-registration settings; APPID copies AppName once at
 * initialization, so later changes to AppName never reach APPID or getDeviceId.
 */
package com.dordaza.android.utils

object FireBaseUtilities {
    val URL_BASE = "https://api.backend.example"

    var msg = ""
    var osversion = ""
    var registID = ""
    var deviceid:String? = ""
    var isneedregist = true
    var username = ""
    var platform = "Android"
    var model = "phone"
    var language = "En"
    var version = ""
    var AppName = "UnsolvedMysteries"
    var APPID = AppName
    var appVersion = "1.0.0"

    val getDeviceId: String
        get() {
            // Because of the !! assertion, a null deviceid throws NullPointerException here
            // instead of returning an empty string.
            if (deviceid!!.length > 0) {
                return "android-$APPID-$deviceid"
            } else return ""
        }

    /**
     * Built once from URL_BASE when the object initializes.
     */
    val URL_PUSH = "$URL_BASE/Notification/Push/Register"
}
