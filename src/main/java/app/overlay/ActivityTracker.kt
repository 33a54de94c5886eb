/*
 * Tracks how many activities are resumed and which one resumed last, and drives overlay visibility
 * in OverlayRegistry from the activity lifecycle. install registers ActivityCallbacks. Each resume
 * increments the counter and applies per-overlay rules for the new activity. Stop and destroy
 * re-check the overlays once the counter is zero or the activity is finishing. An overlay whose
 * window token belongs to a finishing activity is marked dismissed.
 */
package app.overlay

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core.OverlayRegistry
import app.state.OverlayState
import java.lang.ref.WeakReference

object ActivityTracker {
    /**
     * Incremented on resume and decremented on pause, but never below zero; zero means no activity
     * is currently resumed.
     */
    private var resumedCount = 0
    // 当前resume的activity的弱引用
    private var currentActivityRef: WeakReference<Activity>? = null

    /**
     * Set only by install, so reading it before install throws.
     */
    lateinit var application: Application

    fun install(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    /**
     * The reference is not cleared on pause, so this can return the last resumed activity until
     * another resumes or it is collected.
     */
    fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    /**
     * For a resumed activity whose class name is in a filtered overlay's activityNames, that
     * overlay is hidden; a filtered overlay is shown for any other activity.
     */
    private fun updateOnResume(activity: Activity) {
        OverlayRegistry.getAll().forEach { (key, data) ->
            val cfg = data.config
            when {
                cfg.state == OverlayState.CURRENT_ACTIVITY -> {
                }
                cfg.state == OverlayState.BACKGROUND -> {
                    setOverlayVisible(false, key)
                }
                cfg.hasActivityFilter -> {
                    val visible = !cfg.activityNames.contains(activity.componentName.className)
                    setOverlayVisible(visible, key)
                }
                // Unfiltered overlays hidden while no activity was resumed show again.
                else -> setOverlayVisible(true, key)
            }
        }
    }

    private fun updateOverlays(activity: Activity) {
        // In the usual backgrounding order, pausing the last activity takes the count from 1 to 0,
        // and its onActivityStopped then reaches this method.
        if (activity.isFinishing || !hasResumedActivities()) {
            OverlayRegistry.getAll().forEach { (key, data) ->
                if (activity.isFinishing && data.layoutParams.token != null
                    && data.layoutParams.token == activity.window?.decorView?.windowToken) {
                    OverlayRegistry.setDismissed(key, true)
                }
                val cfg = data.config
                // While an activity is still resumed, only the dismiss step above runs.
                if (hasResumedActivities() || cfg.state == OverlayState.CURRENT_ACTIVITY) {
                    return@forEach
                }
                // With no resumed activity, FOREGROUND and unfiltered overlays hide, and the other
                // filtered overlays (for example BACKGROUND ones) show.
                val finalVisible = when {
                    cfg.state == OverlayState.FOREGROUND -> false
                    !cfg.hasActivityFilter -> false
                    else -> true
                }
                setOverlayVisible(finalVisible, key)
            }
        }
    }

    private fun setOverlayVisible(isShow: Boolean, key: String) = OverlayRegistry.setVisible(isShow, key)

    private fun hasResumedActivities(): Boolean = resumedCount > 0

    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumedCount++
            currentActivityRef = WeakReference(activity)
            updateOnResume(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedCount > 0) resumedCount--
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Runs for a finishing activity even when others are resumed, so overlays tied to its
            // window token get dismissed.
            if (resumedCount == 0 || activity.isFinishing) {
                updateOverlays(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            if (resumedCount == 0) updateOverlays(activity)
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
