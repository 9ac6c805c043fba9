/*
 * Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served): asked
 * before each pick whether its permissions are there (see PermissionManager.checkPermission).
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
