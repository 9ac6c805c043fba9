/*
 * Gives BaseWorkFragment subclasses a way to run an action once runtime permissions are granted.
 * If EasyPermissions finds all permissions already held, requestPermissionsSafely calls
 * onPermissionGranted directly. Otherwise the fragment's requestPermissions asks the system. The
 * result comes back to onRequestPermissionsResult, where EasyPermissions dispatches to
 * onPermissionsGranted, which calls onPermissionGranted with the request code, or to
 * onPermissionsDenied, which ignores it.
 */
package com.VelriTra.douxi.ui.base

import com.VelriTra.douxi.ui.work.fragment.BaseWorkFragment

import pub.devrel.easypermissions.EasyPermissions

abstract class PermissionWorkFragment : BaseWorkFragment(), EasyPermissions.PermissionCallbacks {

    abstract fun onPermissionGranted(requestCode: Int)

    open fun requestPermissionsSafely(perms: Array<String>, message: Int, requestCode: Int) {
        // The check runs against the fragment's context, so it needs the fragment to be attached.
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
        // Passing this lets EasyPermissions call this fragment's granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        onPermissionGranted(requestCode)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {}

}
