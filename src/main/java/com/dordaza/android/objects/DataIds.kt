/*
 * Pairs a key with a list of ID strings, both empty by default.
 */
package com.dordaza.android.objects

class DataIds {
    var Key = ""
    var Ids = ArrayList<String>()
}
