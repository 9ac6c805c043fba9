package com.VelriTra.douxi.base.guard

import android.content.Context

/*
 * The names the screens use for the login and content gates. Each one goes through
 * runIfLoggedIn and runIfNoSensitiveWords in LoginGuardKt.kt.
 */

/** Runs [method] when a user is logged in; otherwise opens the login page. */
fun requireLogin(context: Context, method: () -> Unit) = context.runIfLoggedIn(method)

@JvmName("requireLoginOn")
fun Context.requireLogin(method: () -> Unit) = runIfLoggedIn(method)

/** Runs [method] when a user is logged in and [text] holds no sensitive word. */
fun Context.requireLogin(text: String?, method: () -> Unit) = runWithLoginGuard(this, text, method)

fun checkLogin(context: Context, method: () -> Unit) = context.runIfLoggedIn(method)

@JvmName("checkLoginOn")
fun Context.checkLogin(method: () -> Unit) = runIfLoggedIn(method)

fun Context.ensureLogin(method: () -> Unit) = runIfLoggedIn(method)

fun guard(context: Context, method: () -> Unit) = context.runIfLoggedIn(method)

fun runGuarded(context: Context, method: () -> Unit) = context.runIfLoggedIn(method)

object ActionGuard {
    fun run(context: Context, method: () -> Unit) = context.runIfLoggedIn(method)
}

/** Runs [method] when [text] holds no sensitive word; otherwise shows the hint. */
fun checkContent(context: Context, text: String?, method: () -> Unit) = context.runIfNoSensitiveWords(text, method)

fun checkRoleName(context: Context, name: String?, method: () -> Unit) = context.runIfNoSensitiveWords(name, method)

/** Both gates: the login first, then the text. */
fun runWithLoginGuard(context: Context, text: String?, method: () -> Unit) =
    context.runIfLoggedIn { context.runIfNoSensitiveWords(text, method) }
