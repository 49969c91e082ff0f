/*
 * Stores saved accounts and login history in the two tables of an AccountDatabase: reads run raw
 * queries sorted newest login time first and turn each cursor row into a record through the
 * AccountRecord and LoginRecord cursor factories. Each save first looks up the uid, then updates
 * the existing row or inserts a new one. Passwords pass through Encipher.encryptPassword on the
 * way in and are decoded by the AccountRecord cursor factory on the way out. An empty password is
 * stored as an empty string. Subclasses supply only the database.
 */
package com.ky.gamesdk.plugin.base.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.ky.gamesdk.internal.Encipher
import com.ky.gamesdk.plugin.base.data.database.AccountDatabase

/**
 * Readable and writable handles are fetched from db on every call rather than kept.
 */
abstract class AbstractAccountDataSource(protected val db: AccountDatabase) :
        AccountDataSource {

    /**
     * Any exception during the query or row mapping, such as a row the cursor factory cannot read,
     * is printed and turned into an empty list, so callers cannot tell a failure from an empty
     * table.
     */
    override fun getAccountRecords(): List<AccountRecord> {
        try {
            db.readableDatabase.rawQuery(
                    "SELECT * FROM ${AccountRecordEntry.TABLE_NAME} ORDER BY ${AccountRecordEntry.COLUMN_LOGIN_TIME} DESC",
                    null
            )?.use { it.apply {
                // With zero rows an empty list is returned.
                if (count > 0) {
                    val list = mutableListOf<AccountRecord>()
                    while (moveToNext()) {
                        list += AccountRecord(this)
                    }
                    // This return leaves the whole method from inside the inline use block, and
                    // use still closes the cursor on the way out.
                    return list
                }
            } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return emptyList()
    }

    /**
     * Upsert keyed on uid. Unlike the reads, there is no try here, so database errors reach the
     * caller.
     */
    override fun saveAccountRecord(record: AccountRecord) {
        // The local db shadows the property, so the lookup and the write use the same writable
        // handle.
        val db = db.writableDatabase
        val cursor = db.rawQuery(
                "SELECT * FROM ${AccountRecordEntry.TABLE_NAME} WHERE uid=?",
                arrayOf(record.uid)
        )
        // A null cursor counts as no match and leads to an insert. For example, saving uid "1001"
        // twice inserts once, then updates every column of that row, including its login time.
        if (cursor != null && cursor.count > 0) {
            cursor.close()
            updateAccountRecord(db, record)
        } else {
            cursor?.close()
            db.insert(
                    AccountRecordEntry.TABLE_NAME,
                    null,
                    createAccountRecordContentValues(record)
            )
        }
    }

    /**
     * Every column is rewritten from the record, so an update also re-encrypts the password and
     * moves the record to its new login time.
     */
    private fun updateAccountRecord(db: SQLiteDatabase, record: AccountRecord) {
        db.update(
                AccountRecordEntry.TABLE_NAME,
                createAccountRecordContentValues(record),
                "uid=?",
                arrayOf(record.uid)
        )
    }

    /**
     * Only the password column changes, so the record keeps its place in getAccountRecords. An
     * unknown uid updates zero rows and nothing is inserted.
     */
    override fun updateAccountPassword(userId: String, newPwd: String) {
        db.writableDatabase.update(
                AccountRecordEntry.TABLE_NAME,
                ContentValues().apply {
                    put(
                            AccountRecordEntry.COLUMN_PASSWORD,
                            Encipher.encryptPassword(newPwd)
                    )
                },
                "uid=?",
                arrayOf(userId)
        )
    }

    /**
     * The row is kept and the password becomes an empty string, which the cursor factory reads
     * back as an empty pwd without decrypting.
     */
    override fun deleteAccountPassword(userId: String) {
        db.writableDatabase.update(
                AccountRecordEntry.TABLE_NAME,
                ContentValues().apply {
                    put(
                            AccountRecordEntry.COLUMN_PASSWORD,
                            ""
                    )
                },
                "uid=?",
                arrayOf(userId)
        )
    }

    /**
     * As with the password update, an unknown uid changes nothing. The avatar is stored as given,
     * with no encoding.
     */
    override fun updateAccountAvatar(userId: String, avatar: String) {
        db.writableDatabase.update(
                AccountRecordEntry.TABLE_NAME,
                ContentValues().apply {
                    put(
                            AccountRecordEntry.COLUMN_AVATAR,
                            avatar
                    )
                },
                "uid=?",
                arrayOf(userId)
        )
    }

    /**
     * LIMIT 0,1 means offset 0 and one row, so this is the row with the largest login time. Query
     * errors are not caught here.
     */
    override fun getLastLoginRecord(): LoginRecord? {
        db.readableDatabase.rawQuery(
                "SELECT * FROM ${LoginRecordEntry.TABLE_NAME} ORDER BY ${LoginRecordEntry.COLUMN_LOGIN_TIME} DESC LIMIT 0,1",
                null
        )?.use { it.apply {
            // If no row matches, null is returned.
            if (count > 0 && moveToFirst()) {
                return LoginRecord(this)
            }
        } }

        return null
    }

    /**
     * No count check is needed, because moveToNext on an empty cursor returns false at once. The
     * emptyList below is reached only when rawQuery returns null.
     */
    override fun getLoginRecords(): List<LoginRecord> {
        db.readableDatabase.rawQuery(
                "SELECT * FROM ${LoginRecordEntry.TABLE_NAME} order by ${LoginRecordEntry.COLUMN_LOGIN_TIME} DESC",
                null
        )?.use { it.apply {
            // An empty result returns an empty list too.
            val list = mutableListOf<LoginRecord>()
            while (moveToNext()) {
                list += LoginRecord(this)
            }
            return list
        } }

        return emptyList()
    }

    /**
     * Same uid upsert as for accounts, so a later login by the same uid overwrites its row instead
     * of adding another.
     */
    override fun saveLoginRecord(record: LoginRecord) {
        val db = db.writableDatabase
        val cursor = db.rawQuery(
                "SELECT * FROM ${LoginRecordEntry.TABLE_NAME} WHERE uid=?",
                arrayOf(record.uid)
        )
        if (cursor != null && cursor.count > 0) {
            cursor.close()
            updateLoginRecord(db, record)
        } else {
            cursor?.close()
            db.insert(
                    LoginRecordEntry.TABLE_NAME,
                    null,
                    createLoginRecordContentValues(record)
            )
        }
    }

    private fun updateLoginRecord(db: SQLiteDatabase, record: LoginRecord) {
        db.update(
                LoginRecordEntry.TABLE_NAME,
                createLoginRecordContentValues(record),
                "uid=?",
                arrayOf(record.uid)
        )
    }

    /**
     * A null where clause deletes every login row, and the account table is left alone. Failures
     * are swallowed without being printed.
     */
    override fun deleteAllLoginRecords() {
        try {
            db.writableDatabase.delete(LoginRecordEntry.TABLE_NAME, null, null)
        } catch (e: Exception) {
        }
    }

    /**
     * Example: a pwd of "" is stored as "", while "abc" is stored as
     * Encipher.encryptPassword("abc"). This keeps an empty password readable as empty by the
     * cursor factory.
     */
    private fun createAccountRecordContentValues(record: AccountRecord): ContentValues {
        return ContentValues().apply {
            put(AccountRecordEntry.COLUMN_UID, record.uid)
            put(AccountRecordEntry.COLUMN_USERNAME, record.username)
            put(
                    AccountRecordEntry.COLUMN_PASSWORD,
                    if (record.pwd.isEmpty()) "" else Encipher.encryptPassword(
                            record.pwd
                    )
            )
            put(AccountRecordEntry.COLUMN_AVATAR, record.avatar)
            put(AccountRecordEntry.COLUMN_APP_NAME, record.app)
            put(AccountRecordEntry.COLUMN_LOGIN_TIME, record.loginTime)
        }
    }

    /**
     * Login fields are written as they are, with no field encoded.
     */
    private fun createLoginRecordContentValues(record: LoginRecord): ContentValues {
        return ContentValues().apply {
            put(LoginRecordEntry.COLUMN_UID, record.uid)
            put(LoginRecordEntry.COLUMN_USERNAME, record.username)
            put(LoginRecordEntry.COLUMN_MOBILE, record.mobile)
            put(LoginRecordEntry.COLUMN_SESSION_ID, record.sessionId)
            put(LoginRecordEntry.COLUMN_APP_ID, record.appId)
            put(LoginRecordEntry.COLUMN_LOGIN_TIME, record.loginTime)
        }
    }
}
