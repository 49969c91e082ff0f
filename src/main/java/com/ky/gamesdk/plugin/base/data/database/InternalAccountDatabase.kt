/*
 * Account database opened by plain name in the app's own database storage, at schema version 1.
 */
package com.ky.gamesdk.plugin.base.data.database

import android.content.Context

class InternalAccountDatabase(ctx: Context, name: String) :
    AccountDatabase(ctx, name, VERSION) {


    companion object {

        /** The version of database. */
        private const val VERSION = 1
    }
}
