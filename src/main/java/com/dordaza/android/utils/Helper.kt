/*
 * Stores and loads app data and wraps a few device actions. Each string map is kept as one
 * Gson-encoded JSON HashMap inside a preference file whose name is the same as its key. Every map
 * method reads the whole JSON, changes it in memory and writes it all back with apply(), so
 * concurrent writers replace each other's changes instead of merging them. Favorites and the
 * account move through shared CommonUtilities fields: set the field before calling the save
 * method, and read it after calling the load method. The remaining methods store the alarm type
 * and pause time, launch map and dial intents, and check connectivity and running services.
 */
package com.dordaza.android.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordaza.android.objects.AccountObj
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.HashMap
import java.util.UUID

object Helper {
    /**
     * Stores obj under a new random UUID and returns that key for later getData, updateData or
     * delData calls. For "MyAccount" with an entry already present, it overwrites the first key
     * instead. So two calls on an empty "MyAccount" store return the same key and leave one entry,
     * while other keys gain a second entry.
     */
    fun setData(ctx: Context, key: String, obj: String): String {
        var uuid: String
        val editor: SharedPreferences.Editor
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        // Because the default is a non-null "", an empty string means this store has never been
        // written.
        var sJson = prefs.getString(key, "")!!
        // The anonymous TypeToken keeps the HashMap<String, String> generic type at runtime, so
        // Gson decodes the JSON into a map of strings.
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        dateList = if (sJson.isNotEmpty()) {
            Gson().fromJson(sJson, type1)
        } else {
            HashMap()
        }
        uuid = UUID.randomUUID().toString()
        // The account store keeps a single entry, so reuse its existing key
        if (dateList.size > 0 && key.equals("MyAccount")) uuid = dateList.keys.first()
        dateList[uuid] = obj
        editor = prefs.edit()
        sJson = Gson().toJson(dateList)
        editor.putString(key, sJson)
        editor.apply()
        return uuid
    }

    /**
     * The result is toString() of the lookup, so a missing uuid or an empty store returns the text
     * "null", not a Kotlin null, and callers must compare against that string.
     */
    fun getData(ctx: Context, key: String, uuid: String): String {
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        val sJson = prefs.getString(key, "")!!
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        dateList = if (sJson.isNotEmpty()) {
            Gson().fromJson(sJson, type1)
        } else {
            HashMap()
        }
        return dateList[uuid].toString()
    }

    /**
     * Puts obj under uuid, adding the entry if it is absent. Unlike setData, it does nothing when
     * the store has never been written.
     */
    fun updateData(ctx: Context, key: String, uuid: String, obj: String) {
        val editor: SharedPreferences.Editor
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        var sJson = prefs.getString(key, "")!!
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        if (sJson.isNotEmpty()) {
            dateList = Gson().fromJson(sJson, type1)
            dateList[uuid] = obj
            editor = prefs.edit()
            sJson = Gson().toJson(dateList)
            editor.putString(key, sJson)
            editor.apply()
        }
    }

    /**
     * Removing a uuid that is not present still rewrites the same JSON.
     */
    fun delData(ctx: Context, key: String, uuid: String) {
        val editor: SharedPreferences.Editor
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        var sJson = prefs.getString(key, "")!!
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        if (sJson.isNotEmpty()) {
            dateList = Gson().fromJson(sJson, type1)
            dateList.remove(uuid)
            editor = prefs.edit()
            sJson = Gson().toJson(dateList)
            editor.putString(key, sJson)
            editor.apply()
        }
    }

    /**
     * Writes an empty JSON object back rather than removing the preference. Afterwards getDataMap
     * returns an empty map, and updateData will write again because the stored string is no longer
     * empty.
     */
    fun delDataMap(ctx: Context, key: String) {
        val editor: SharedPreferences.Editor
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        var sJson = prefs.getString(key, "")!!
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        if (sJson.isNotEmpty()) {
            dateList = Gson().fromJson(sJson, type1)
            dateList.clear()
            editor = prefs.edit()
            sJson = Gson().toJson(dateList)
            editor.putString(key, sJson)
            editor.apply()
        }
    }

    /**
     * Returns a newly decoded map, so edits to it are not saved unless passed back through setData
     * or updateData.
     */
    fun getDataMap(ctx: Context, key: String): HashMap<String, String> {
        val prefs: SharedPreferences = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val dateList: HashMap<String, String>
        val sJson = prefs.getString(key, "")!!
        val type1 = object : TypeToken<HashMap<String, String>>() {}.type
        dateList = if (sJson.isNotEmpty()) {
            Gson().fromJson(sJson, type1)
        } else {
            HashMap()
        }
        return dateList
    }

    /**
     * Falls back to "alarm1" when setAlarmType has never been called.
     */
    fun getAlarmType(context: Context): String {
        val prefs = context.getSharedPreferences("AlarmType", Context.MODE_PRIVATE)
        val alarmType = prefs.getString("AlarmType", "alarm1")
        return alarmType!!
    }

    fun setAlarmType(context: Context, alarmType: String) {
        val prefs = context.getSharedPreferences("AlarmType", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("AlarmType", alarmType)
        editor.apply()
    }


    /**
     * Writes the current CommonUtilities.favoriteStr. getFavorite loads it back and sets "" when
     * nothing was saved.
     */
    fun setFavorite(ctx: Context) {
        val editor: SharedPreferences.Editor
        val prefs: SharedPreferences = ctx.getSharedPreferences(CommonUtilities.FavoriteSavedFile, Context.MODE_PRIVATE)
        editor = prefs.edit()
        editor.putString("FavoriteListStr", CommonUtilities.favoriteStr)
        editor.apply()
    }

    fun getFavorite(ctx: Context) {
        val prefs: SharedPreferences = ctx.getSharedPreferences(CommonUtilities.FavoriteSavedFile, Context.MODE_PRIVATE)
        CommonUtilities.favoriteStr = prefs.getString("FavoriteListStr", "")!!
    }

    /**
     * Writes CommonUtilities.accountObj with Java serialization into the private file savedFile,
     * replacing its contents. Failures are logged and not thrown, so callers cannot tell whether
     * the save worked.
     */
    fun saveAccount(ctx: Context) {
        var fosObj: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fosObj = ctx.openFileOutput(CommonUtilities.savedFile, Context.MODE_PRIVATE)
            oos = ObjectOutputStream(fosObj)
            oos.writeObject(CommonUtilities.accountObj)
            oos.flush()
            oos.close()
            fosObj.close()
        } catch (e: Exception) {
            Log.e("Helper", " saveObjToFile error." + e)
        } finally {
            // The finally block closes any stream that an exception left open partway through the
            // try.
            if (oos != null) {
                try {
                    oos.close()
                } catch (e: IOException) {
                    Log.e("Helper", " saveObjToFile error2." + e)
                }
            }
            if (fosObj != null) {
                try {
                    fosObj.close()
                } catch (e: IOException) {
                    Log.e("Helper", " saveObjToFile error3." + e)
                }
            }
        }
    }

    /**
     * Loads CommonUtilities.accountObj from savedFile, creating an empty file on first run.
     * Reading that empty file makes the ObjectInputStream constructor fail; the failure is caught
     * and logged, and accountObj keeps its current value.
     */
    fun getAccount(ctx: Context) {
        var oisObj: ObjectInputStream? = null
        var fisObj: FileInputStream? = null
        var fosObj: FileOutputStream? = null
        try {
            fisObj = ctx.openFileInput(CommonUtilities.savedFile)
        } catch (e: FileNotFoundException) {
            // Create an empty file so it can be opened for reading
            try {
                fosObj = ctx.openFileOutput(CommonUtilities.savedFile, Context.MODE_PRIVATE)
                fosObj.flush()
                fosObj.close()
                fisObj = ctx.openFileInput(CommonUtilities.savedFile)
            } catch (e1: Exception) {
                Log.d("Helper", "create file fail")
            }
        }

        try {
            // If fisObj is still null because creating the file failed, this constructor throws
            // and the same catch handles it.
            oisObj = ObjectInputStream(fisObj)
            // The cast fails if the file holds a different serialized type, and that failure is
            // also handled by the catch.
            CommonUtilities.accountObj = oisObj.readObject() as AccountObj
        } catch (e: Exception) {
            try {
                Log.d(" Helper ", "in1.readObject() list_bookmark no data")
            } catch (e1: Exception) {
                Log.e("Helper", "in1.readObject() error.")
            }
        } finally {
            if (oisObj != null) {
                try {
                    oisObj.close()
                } catch (e: IOException) {
                    Log.e("Helper", "fileInput1.close() err.")
                }
            }
            if (fisObj != null) {
                try {
                    fisObj.close()
                } catch (e: IOException) {
                    Log.e("Helper", "fileInput1.close() err.")
                }
            }
            if (fosObj != null) {
                try {
                    fosObj.close()
                } catch (e: IOException) {
                    Log.e("Helper", "fileOutput1.close() err.")
                }
            }
        }
    }

    //Navigation to Google map
    fun doDirection(ctx: Context, saddr: String, daddr: String) {
        val uri = "http://maps.google.com/maps?f=d&source=s_d&t=m&dirflg=d&saddr=$saddr&daddr=$daddr"
        val uriNavigation = Uri.parse(uri)
        val intentGmap = Intent(Intent.ACTION_VIEW, uriNavigation)
        intentGmap.addFlags(0)
        // Naming the activity directly means startActivity throws ActivityNotFoundException when
        // that maps app is not installed, instead of showing a chooser.
        intentGmap.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        ctx.startActivity(intentGmap)
    }


    //check the app is connect internet or wifi
    fun checkConnection(context: Context): Boolean {
        var isConnect = true
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which gives false.
        val supportInfo = cm.activeNetworkInfo
        if (supportInfo != null && supportInfo.isConnected) isConnect = true else isConnect = false
        return isConnect
    }

    /**
     * When setPauseTime has never run, this returns the current time rather than 0.
     */
    fun getPauseTime(context: Context): Long {//pause time
        val prefs = context.getSharedPreferences("PauseTime", Context.MODE_PRIVATE)
        var pauseTime = prefs.getLong("PauseTime", System.currentTimeMillis())
        return pauseTime
    }
    fun setPauseTime(context: Context) {//pause time
        val prefs = context.getSharedPreferences("PauseTime", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong("PauseTime", System.currentTimeMillis())
        editor.apply()
    }
    /**
     * Returns true once more than 1,800,000 ms have passed since setPauseTime. For example, a
     * pause stored at t checked at t + 2,000,000 gives 2,000,000 > 1,800,000, so true. With
     * nothing stored, the difference is near 0, so false. The zero check only applies if 0 itself
     * was stored.
     */
    fun needRefresh(context: Context): Boolean {
        var rslt: Boolean = false
        var pauseTime = getPauseTime(context)
        if(pauseTime == 0L) return rslt
        else if (System.currentTimeMillis() - getPauseTime(context) > 1_800_000)  rslt = true
        return rslt
    }

    /**
     * Matches the fully qualified class name against each running service reported by
     * ActivityManager; the MAX_VALUE limit asks for every service the system returns.
     */
    fun isMyServiceRunning(context: Context, serviceClassName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            System.out.println(" --------------: " + service.service.className)
            if (serviceClassName == service.service.className) {
                return true
            }
        }
        return false
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in, for example from "tel:123", but does
     * not place the call.
     */
    fun doCall(context: Context, url: String) {
        val uri = Uri.parse(url)
        val it = Intent(Intent.ACTION_DIAL, uri)
        context.startActivity(it)
    }

}
