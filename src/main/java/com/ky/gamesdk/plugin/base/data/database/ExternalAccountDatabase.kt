/*
 * Account database opened at the file path that the caller passes as its name, at schema version
 * 1.
 */
package com.ky.gamesdk.plugin.base.data.database

import android.content.Context

class ExternalAccountDatabase(ctx: Context, path: String) : AccountDatabase(ctx, path, VERSION) {

    companion object {

        /** The version of database. */
        private const val VERSION = 1
    }

}
