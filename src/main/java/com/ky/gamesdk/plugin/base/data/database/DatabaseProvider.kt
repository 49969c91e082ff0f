package com.ky.gamesdk.plugin.base.data.database

import android.os.Environment
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.data.AccountDataSource
import com.ky.gamesdk.plugin.base.data.DatabaseSync
import com.ky.gamesdk.plugin.base.data.ExternalAccountDataSource
import com.ky.gamesdk.plugin.base.data.InternalAccountDataSource
import com.ky.gamesdk.util.Logger
import com.ky.gamesdk.util.hasRWExternalStoragePermission
import java.io.File

private const val TAG = "DatabaseProvider"

/** The name of database which used internal. */
private const val INTERNAL_DATABASE_NAME = "xk_accounts.db"

/** The directory of database which used external. */
private const val EXTERNAL_DATABASE_DIR = "XKSDK"

/** The name of database which used external. */
private const val EXTERNAL_DATABASE_NAME = "sdk3.bin"

/** Provides a new [InternalAccountDatabase] instance. */
internal fun provideInternalAccountDatabase(): InternalAccountDatabase {
    val ctx = PluginHostCompat.context
    return InternalAccountDatabase(ctx, INTERNAL_DATABASE_NAME)
}

/** Provides a new [ExternalAccountDatabase] instance. */
internal fun provideExternalAccountDatabase(): ExternalAccountDatabase? {
    val ctx = PluginHostCompat.context
    // Without storage permission this returns null, and callers keep only the internal store.
    if (!ctx.hasRWExternalStoragePermission()) {
        Logger.err(TAG, "未拥有外部储存空间读写权限，无法创建SD卡数据库")
        return null
    }
    val dbDir = File(Environment.getExternalStorageDirectory(), EXTERNAL_DATABASE_DIR)
    // exists() is checked first because mkdirs() returns false when the directory is already
    // there.
    if (!dbDir.exists() && !dbDir.mkdirs()) {
        Logger.err(TAG, "在SD卡下创建数据库目录失败")
        return null
    }
    // The full path goes in as the name, so SQLiteOpenHelper opens the file here instead of in the
    // app's databases folder.
    val dbPath = File(dbDir, EXTERNAL_DATABASE_NAME).path
    return ExternalAccountDatabase(ctx, dbPath)
}

/**
 * Provides the account store: the built-in one, synced both ways with the external one when
 * there is one.
 */
fun provideAccountDataSource(): AccountDataSource {
    val internal = InternalAccountDataSource(provideInternalAccountDatabase())
    val external = provideExternalAccountDatabase()?.let { ExternalAccountDataSource(it) }
    // Sync runs before the store is returned, so callers see its result; external is null when
    // unavailable.
    DatabaseSync(internal, external).sync()
    return internal
}
