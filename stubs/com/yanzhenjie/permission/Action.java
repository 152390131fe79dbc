/*
 * Stand-in for AndPermission (not served): what runs when permissions are granted or denied.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
