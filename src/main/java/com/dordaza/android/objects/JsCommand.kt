/*
 * Holds a command name and its object payload as strings, both empty by default.
 */
package com.dordaza.android.objects

class JsCommand {
    var Cmd = ""
    var Obj = ""
}
