/*
 * Forwards Android activity lifecycle callbacks into an Rx emitter as AppEvent.System.Lifecycle
 * events, each tagged with activity.getScreen() and the matching callback type. Create, start and
 * resume also call setCurrentActivity before emitting. Pause, stop and destroy only emit and leave
 * the current activity as it was. Saving instance state produces no event.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.LifecycleCallbackType.CREATE
import com.talsatro.perfectgym.util.LifecycleCallbackType.DESTROY
import com.talsatro.perfectgym.util.LifecycleCallbackType.PAUSE
import com.talsatro.perfectgym.util.LifecycleCallbackType.RESUME
import com.talsatro.perfectgym.util.LifecycleCallbackType.START
import com.talsatro.perfectgym.util.LifecycleCallbackType.STOP
import io.reactivex.ObservableEmitter

/**
 * Every lifecycle callback except save-instance-state calls onNext on this emitter, so its
 * subscribers see each activity transition in the order Android delivers them.
 */
class AppLifecycleCallbacks(
        private val emitter: ObservableEmitter<AppEvent>
) : Application.ActivityLifecycleCallbacks {

    /**
     * setCurrentActivity is called before onNext, so the activity is recorded before the event is
     * emitted.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity.setCurrentActivity()
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), CREATE))
    }

    override fun onActivityStarted(activity: Activity) {
        activity.setCurrentActivity()
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), START))
    }

    override fun onActivityResumed(activity: Activity) {
        activity.setCurrentActivity()
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), RESUME))
    }

    /**
     * Pausing does not clear or change the current activity, which is updated again on the next
     * create, start or resume.
     */
    override fun onActivityPaused(activity: Activity) {
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), PAUSE))
    }

    override fun onActivityStopped(activity: Activity) {
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), STOP))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No lifecycle event is emitted for saving instance state
    }

    override fun onActivityDestroyed(activity: Activity) {
        emitter.onNext(AppEvent.System.Lifecycle(activity.getScreen(), DESTROY))
    }
}
