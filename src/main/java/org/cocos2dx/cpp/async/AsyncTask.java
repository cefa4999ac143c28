package org.cocos2dx.cpp.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a background thread. onPreExecute runs on the calling thread before it;
 * onProgress, onPostExecute and onBackgroundError are posted to the main thread. A cancelled task
 * skips onPostExecute; onCancelled is a hook that subclasses call themselves.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    protected abstract Result doInBackground(Params params) throws Exception;

    protected abstract void onBackgroundError(Exception e);

    protected void onPreExecute() {
    }

    protected void onProgress(Progress progress) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void publishProgress(final Progress progress) {
        MAIN.post(() -> onProgress(progress));
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AsyncTask<Params, Progress, Result> execute() {
        return execute(null);
    }

    public AsyncTask<Params, Progress, Result> execute(final Params params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            try {
                final Result result = doInBackground(params);
                MAIN.post(() -> {
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                });
            } catch (final Exception e) {
                MAIN.post(() -> onBackgroundError(e));
            }
        });
        return this;
    }
}
