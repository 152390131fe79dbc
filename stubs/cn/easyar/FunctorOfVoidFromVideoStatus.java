/*
 * Stand-in for EasyAR's video status callback (not served): 0 prepared, 1 ended, -1 error.
 */
package cn.easyar;

public interface FunctorOfVoidFromVideoStatus {
    void invoke(int status);
}
