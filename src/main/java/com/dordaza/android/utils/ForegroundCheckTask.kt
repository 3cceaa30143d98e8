/*
 * Runs the check on an AsyncTask worker thread and returns true only when some running process is
 * named after this package and has foreground importance.
 */
package com.dordaza.android.utils

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask

/**
 * Answers whether a process of this app runs with foreground importance.
 */
class ForegroundCheckTask : AsyncTask<Context, Void, Boolean>() {
    override fun doInBackground(vararg params: Context): Boolean {
        val context = params[0].applicationContext
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as not in the foreground.
        val processes = manager.runningAppProcesses ?: return false
        return processes.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == context.packageName
        }
    }
}
