package com.ky.gamesdk.plugin.base.data

import com.ky.gamesdk.util.Logger

/**
 * 数据库同步，将[internalDataSource]（内置数据源）的数据同步到[externalDataSource]（外部数据源），双向同步。
 */
class DatabaseSync(
        private val internalDataSource: AccountDataSource,
        private val externalDataSource: AccountDataSource?
) {

    /**
     * Does nothing when there is no external source.
     */
    fun sync() {
        syncAccountRecordTable()
        syncLoginRecordTable()
    }

    private fun syncAccountRecordTable() {
        externalDataSource ?: return

        val internal = internalDataSource.getAccountRecords()
        val external = externalDataSource.getAccountRecords()
        val resultList = mutableListOf<AccountRecord>()
        resultList.addAll(internal)
        resultList.addAll(external)
        // 去重，以确保唯一: one record per uid, the newest by login time; on a tie the internal one,
        // which comes first, so a password changed internally is kept
        resultList.sortedByDescending { it.loginTime }.distinctBy { it.uid }.forEach {
            internalDataSource.saveAccountRecord(it)
            externalDataSource.saveAccountRecord(it)
        }
        Logger.debug(TAG, "Sync AccountRecords done.");
    }

    private fun syncLoginRecordTable() {
        externalDataSource ?: return

        val internal = internalDataSource.getLoginRecords()
        val external = externalDataSource.getLoginRecords()
        val resultList = mutableListOf<LoginRecord>()
        resultList.addAll(internal)
        resultList.addAll(external)
        // Same merge as accounts: on a uid clash the newer login is the value in both stores.
        resultList.sortedByDescending { it.loginTime }.distinctBy { it.uid }.forEach {
            internalDataSource.saveLoginRecord(it)
            externalDataSource.saveLoginRecord(it)
        }
        Logger.debug(TAG, "Sync LoginRecords done.");
    }

    companion object {
        private const val TAG = "DatabaseSync"
    }
}
