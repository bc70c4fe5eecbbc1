package com.renlerio.lol.manager;

import android.os.AsyncTask;

/**
 * Base of the small background jobs of the list screens (e.g. reading the favourites of
 * VideoListFragment): doInBackground runs off the main thread, onPostExecute gets its result on
 * the main thread. Callers keep the task to cancel it and to check getStatus() before starting
 * another.
 */
public abstract class AsyncHelper extends AsyncTask<Object, Object, Object> {
}
