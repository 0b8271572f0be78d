/*
 * Executor decorator that wraps every task, so an Exception thrown by the task is logged under the
 * tag "Executor" rather than thrown out of the delegate's worker. Errors are not caught and still
 * propagate.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SafeExecutor implements Executor {
    public final Executor delegate;

    public static final class SafeRunnable implements Runnable {
        public final Runnable task;

        public SafeRunnable(Runnable runnable) {
            this.task = runnable;
        }

        @Override
        public final void run() {
            try {
                this.task.run();
            } catch (Exception e) {
                Log.e("Executor", "Background execution failure.", e);
            }
        }
    }

    public SafeExecutor(ExecutorService executorService) {
        this.delegate = executorService;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Wrapping happens per task, so the delegate receives only SafeRunnable instances.
        this.delegate.execute(new SafeRunnable(runnable));
    }
}
