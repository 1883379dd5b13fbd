package cn.ixterix.util;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeats a Runnable on the given Handler's thread every period until endPolling.
 */
public class TaskUtil {
    private final Handler mHandler;
    private final Map<Runnable, Runnable> mTasks = new HashMap<>();

    public TaskUtil(Handler handler) {
        mHandler = handler;
    }

    /**
     * runNow runs the first time at once; otherwise the first run is one period from now.
     */
    public void startPolling(final Runnable runnable, final long period, boolean runNow) {
        endPolling(runnable);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // Stopped while running: do not schedule again.
                if (mTasks.get(runnable) == this) {
                    mHandler.postDelayed(this, period);
                }
            }
        };
        mTasks.put(runnable, task);
        if (runNow) {
            mHandler.post(task);
        } else {
            mHandler.postDelayed(task, period);
        }
    }

    public void endPolling(Runnable runnable) {
        Runnable task = mTasks.remove(runnable);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }
}
