/*
 * Holds app-wide settings and session state as mutable singleton fields that any caller can read
 * or overwrite. The deviceId getter builds its identifier from deviceid and APPID on each read, so
 * assigning deviceid first changes every later result.
 */
package com.dordaza.android.utils

import com.dordaza.android.objects.AccountObj

object CommonUtilities {
    val URL_BASE = "https://api.backend.example"
    val URL_GETFILE = "https://cs.backend.example/Cloud/"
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
     var appid = "UnsolvedMysteries"
     const val AppName = "UnsolvedMysteries"
     var appVersion = "1.0.0"

    const val APPID = "YOUR_APP_ID"
    val LOCATION_PERMISSION = 1
    val STORAGE_PERMISSION = 2
    val CAMERA_PERMISSION = 0

    val deviceId: String
        get() {
            // A null or empty deviceid gives an empty string; otherwise deviceid "abc" gives
            // "android-YOUR_APP_ID-abc".
            return if (deviceid != null && deviceid!!.length > 0) {
                "android-$APPID-$deviceid"
            } else {
                ""
            }
        }
     var latitude:Double = (-180.0)
     var longitude:Double = (-180.0)

    const val  FavoriteSavedFile = "FavoriteListStr"
    var  favoriteStr = ""
    /**
     * Computed once when the object initializes, giving "UnsolvedMysteriessavedFile.obj".
     */
    val savedFile = AppName + "savedFile.obj"

    var accountObj = AccountObj()

    fun EncryptPass(key: String): String {
        return  key
    }
    fun DecryptPass(key: String): String {
        return  key
    }
}
