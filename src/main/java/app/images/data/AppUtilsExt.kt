package app.images.data

import android.app.Activity
import android.view.Display
import android.view.View

// The receiver forms of AppUtilsKt's view and display helpers, for the Kotlin callers that use them
// as extensions (`view.show()`); each hands on to AppUtilsKt.

fun View.show() = AppUtilsKt.show(this)

fun View.hide() = AppUtilsKt.hide(this)

fun View.fadeIn() = AppUtilsKt.fadeIn(this)

fun Activity.getDisplayCompat(): Display = AppUtilsKt.getDisplayCompat(this)
