// Stand-in for Google Play services' Task: every task is already complete when made, and
// listeners run at once on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

    private final T result;
    private final Exception exception;

    /** A finished task: successful when exception is null. */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public T getResult() {
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception))
            throw type.cast(exception);
        return getResult();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null)
            listener.onFailure(exception);
        return this;
    }

    /** Runs on success and failure alike; what it throws fails the new task. */
    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        try {
            return new Task<>(continuation.then(this), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
