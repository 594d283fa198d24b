package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's background task: doInBackground runs on a worker thread, then
 * onPostExecute runs with its result on the main thread.
 */
public abstract class BackgroundTask {

    public BackgroundTask(Context context, DeveloperIds ids, MetaDataLoader.Type type) {
    }

    protected abstract Boolean doInBackground();

    protected void onPostExecute(Boolean result) {
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Boolean result = doInBackground();
            main.post(() -> onPostExecute(result));
        }, "BackgroundTask").start();
    }
}
