/*
 * Stand-in for the uni-app host (not rebuilt): hands a result back to the page's script.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
