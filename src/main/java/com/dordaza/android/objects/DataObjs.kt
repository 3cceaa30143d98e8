/*
 * Pairs a key with a list of object strings, both empty by default.
 */
package com.dordaza.android.objects

class DataObjs {
    var Key = ""
    var Objs = ArrayList<String>()
}
