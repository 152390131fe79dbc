/*
 * Stand-in for the task library's Task (not served): what a background job submitted to TaskExecutor
 * may hand back; the app's jobs hand back nothing, so it only names the type.
 */
package task;

public class Task<T> {
}
