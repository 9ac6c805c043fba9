/*
 * Carries one read-only roleName string, set when the object is built.
 */
package com.VelriTra.douxi.ui.work.event

class RoleNameEvent(val roleName: String)
