/*
 * Holds a login flag that is fixed at construction and false by default.
 */
package com.VelriTra.douxi.ui.user.login

class LoginState(private val isLogin: Boolean = false) {

    fun isLoggedIn(): Boolean = isLogin
}
