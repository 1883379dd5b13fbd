/*
 * Callbacks that receive an activity-lifecycle Message for the launch, resume, pause and stop
 * stages.
 */
package cn.ixterix.cockroach.compat;

import android.os.Message;

public interface IActivityKiller {
    void finishLaunchActivity(Message msg);

    void finishResumeActivity(Message msg);

    void finishPauseActivity(Message msg);

    void finishStopActivity(Message msg);

}
