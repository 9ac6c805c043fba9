/*
 * Declares an empty class with no members, state or behavior.
 */
package com.VelriTra.douxi.ui.user.login

class LoginPlaceholder
