/*
 * Account data source over the external database, adding no behavior of its own.
 */
package com.ky.gamesdk.plugin.base.data

import com.ky.gamesdk.plugin.base.data.database.ExternalAccountDatabase

class ExternalAccountDataSource(db: ExternalAccountDatabase) :
        AbstractAccountDataSource(db), AccountDataSource
