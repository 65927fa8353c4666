/*
 * Stand-in for TakePhoto's InvokeListener: asked before a TakePhoto call that needs permissions.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    /**
     * Whether the call may go ahead now (GRANTED), after a permission request (WAIT) or not.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
