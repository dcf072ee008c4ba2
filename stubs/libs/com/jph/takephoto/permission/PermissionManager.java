/*
 * Stand-in for TakePhoto's com.jph.takephoto.permission.PermissionManager (the library is not on
 * Maven Central): only its answer type. No permission is asked here, so the answer is GRANTED.
 */
package com.jph.takephoto.permission;

public class PermissionManager {

    public enum TPermissionType {
        GRANTED
    }
}
