/*
 * Stand-in for the task library's Task (not served): what a background job submitted to TaskExecutor
 * may hand back; the app's jobs hand back nothing.
 */
package task;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
