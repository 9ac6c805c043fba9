/*
 * A support fragment base that runs an action once a set of runtime permissions is held.
 * requestPermissionsSafely calls onPermissionGranted at once when every permission is already
 * granted, and otherwise asks the system. The system's answer is passed to EasyPermissions, which
 * calls onPermissionsGranted or onPermissionsDenied on this fragment. A grant reaches
 * onPermissionGranted with the same request code, and a denial does nothing.
 */
package com.VelriTra.douxi.ui.base

import android.support.v4.app.Fragment

import pub.devrel.easypermissions.EasyPermissions

abstract class PermissionFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    abstract fun onPermissionGranted(requestCode: Int)

    /**
     * requestCode is passed through unchanged, either directly or by way of the system result, so
     * the subclass can tell which action to run.
     */
    open fun requestPermissionsSafely(perms: Array<String>, message: Int, requestCode: Int) {
        if (EasyPermissions.hasPermissions(context, *perms)) {
            // Already have permission, do the thing
            onPermissionGranted(requestCode)
        } else {
            // Do not have permissions, request them now
            requestPermissions( perms, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions splits the result into granted and denied lists and calls the matching
        // callbacks on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        onPermissionGranted(requestCode)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {}
}
