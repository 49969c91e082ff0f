/*
 * Account data source over the internal database, adding no behavior of its own.
 */
package com.ky.gamesdk.plugin.base.data

import com.ky.gamesdk.plugin.base.data.database.InternalAccountDatabase

class InternalAccountDataSource(db: InternalAccountDatabase) :
        AbstractAccountDataSource(db), AccountDataSource
