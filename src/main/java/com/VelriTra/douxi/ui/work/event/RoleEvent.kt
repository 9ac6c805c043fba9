/*
 * Carries one read-only role string, set when the object is built.
 */
package com.VelriTra.douxi.ui.work.event

class RoleEvent(val role: String)
