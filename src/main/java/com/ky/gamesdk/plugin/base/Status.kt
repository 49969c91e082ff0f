/*
 * Atomic flags tracking whether the account-notice, real-name-auth and FCM-reminder activities are
 * showing; only the last is public.
 */
package com.ky.gamesdk.plugin.base

import java.util.concurrent.atomic.AtomicBoolean

internal val sIsAccountNotifyActivityShowing = AtomicBoolean(false)
internal val sIsRealNameAuthActivityShowing = AtomicBoolean(false)

val sIsFCMRemindActivityShowing = AtomicBoolean(false)
