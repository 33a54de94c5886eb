/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.Task: a task that is already
 * complete and successful; a listener added to it runs at once.
 */
package com.google.android.play.core.tasks;

public class Task<ResultT> {
    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    /** A completed, successful task with this result (used by the review stand-in). */
    public static <ResultT> Task<ResultT> completed(ResultT result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
