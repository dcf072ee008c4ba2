/*
 * Stand-in for TakePhoto's com.jph.takephoto.permission.InvokeListener (the library is not on
 * Maven Central): asked whether a pick may go ahead.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
