/*
 * Robolectric tests for the account store behind provideAccountDataSource. They cover record
 * order, one row per uid, password encryption at rest, field updates, login records and the merge
 * of the internal and external databases. Expected values come from the local account and login
 * helpers, so whole records can be compared with assertEquals.
 */
package com.ky.gamesdk.plugin.base

import android.Manifest
import com.ky.gamesdk.internal.Encipher
import com.ky.gamesdk.plugin.base.data.AccountRecord
import com.ky.gamesdk.plugin.base.data.DatabaseSync
import com.ky.gamesdk.plugin.base.data.ExternalAccountDataSource
import com.ky.gamesdk.plugin.base.data.InternalAccountDataSource
import com.ky.gamesdk.plugin.base.data.LoginRecord
import com.ky.gamesdk.plugin.base.data.database.provideAccountDataSource
import com.ky.gamesdk.plugin.base.data.database.provideExternalAccountDatabase
import com.ky.gamesdk.plugin.base.data.database.provideInternalAccountDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountStoreTest {

    @Before
    fun setUp() {
        fresh()
    }

    /**
     * AccountRecord has copy and is compared field by field, so two calls with the same arguments
     * build equal records; the name and the default password follow the uid.
     */
    private fun account(uid: String, pwd: String = "pwd-$uid", time: Long = 1) = AccountRecord(uid, "name-$uid", pwd, null, "app", time)

    private fun login(uid: String, time: Long) = LoginRecord(uid, "s-$uid", "name-$uid", null, 1001, time)

    /**
     * Reads the pwd column of logged_user directly, bypassing the store, so tests see the value as
     * saved rather than as decrypted.
     */
    private fun storedPassword(uid: String) = provideInternalAccountDatabase().readableDatabase
        .rawQuery("SELECT pwd FROM logged_user WHERE uid=?", arrayOf(uid)).use { it.moveToFirst(); it.getString(0) }

    @Test
    fun savedAccountsComeBackNewestFirstWithThePasswordPlain() {
        val store = provideAccountDataSource()
        // login() with no arguments resolves to the shared profile helper, not to the two-argument
        // builder above; the expected list shows that its user id is u1.
        store.saveAccountRecord(AccountRecord(login(), "secret"))
        // AccountRecord(profile, pwd) stamps the current time, so the pause makes the second
        // record strictly newer and fixes the newest-first order.
        Thread.sleep(5)
        store.saveAccountRecord(AccountRecord(login().apply { userId = "u2" }, "other"))
        assertEquals(listOf("u2" to "other", "u1" to "secret"), provideAccountDataSource().getAccountRecords().map { it.uid to it.pwd })
    }

    @Test
    fun storeKeepsOneRowPerUidEncryptsPasswordsAndTouchesOnlyTheGivenUid() {
        val store = provideAccountDataSource()
        store.saveAccountRecord(account("a", time = 1))
        store.saveAccountRecord(account("b", "", time = 2))
        // Saving uid a again replaces its row, so the list keeps two records: a at time 3 first,
        // then b at time 2.
        store.saveAccountRecord(account("a", "new", time = 3))
        assertEquals(listOf(account("a", "new", 3), account("b", "", 2)), store.getAccountRecords())
        assertEquals("new", Encipher.decryptPassword(storedPassword("a")))
        assertNotEquals("new", storedPassword("a"))
        // An empty password is stored empty, while a non-empty one is stored as ciphertext that
        // decrypts back.
        assertEquals("", storedPassword("b"))

        store.updateAccountPassword("b", "set")
        store.deleteAccountPassword("a")
        store.updateAccountAvatar("b", "http://127.0.0.1/a.png")
        // deleteAccountPassword blanks the password to empty; each update touched only its uid and
        // left the order, which follows the times, as it was.
        assertEquals(listOf(account("a", "", 3), account("b", "set", 2).copy(avatar = "http://127.0.0.1/a.png")), store.getAccountRecords())

        assertNull(store.getLastLoginRecord())
        store.saveLoginRecord(login("a", 5))
        store.saveLoginRecord(login("b", 4))
        // Login records also keep one row per uid: a at 6 replaces a at 5, and the last login is
        // the newest.
        store.saveLoginRecord(login("a", 6))
        assertEquals(listOf(login("a", 6), login("b", 4)), store.getLoginRecords())
        assertEquals(login("a", 6), store.getLastLoginRecord())
        store.deleteAllLoginRecords()
        assertTrue(store.getLoginRecords().isEmpty())

        val profile = login()
        val before = System.currentTimeMillis()
        val record = AccountRecord(profile, "p")
        assertEquals("游戏" to "p", record.app to record.pwd)
        assertTrue(record.loginTime >= before)
        assertEquals(1001, LoginRecord(profile).appId)
    }

    @Test
    fun syncLeavesBothStoresHoldingTheUnionNewestWinning() {
        // No external database exists until both storage permissions are granted further down.
        assertNull(provideExternalAccountDatabase())
        val internal = InternalAccountDataSource(provideInternalAccountDatabase())
        internal.saveAccountRecord(account("a", "inner"))
        DatabaseSync(internal, null).sync()
        assertEquals(listOf(account("a", "inner")), internal.getAccountRecords())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val external = ExternalAccountDataSource(provideExternalAccountDatabase()!!)
        external.saveAccountRecord(account("a", "inner"))
        internal.updateAccountPassword("a", "changed")
        external.saveAccountRecord(account("b", time = 2))
        internal.saveLoginRecord(login("a", 3))
        external.saveLoginRecord(login("a", 1))
        internal.saveLoginRecord(login("b", 1))
        external.saveLoginRecord(login("b", 2))
        // Called only for its effect; the loop below shows that both stores were merged by it.
        provideAccountDataSource()
        for (store in listOf(internal, external)) {
            // Each store ends with b at time 2 before a with the internal password. For logins the
            // higher time wins per uid, giving a at 3 and b at 2.
            assertEquals(listOf(account("b", time = 2), account("a", "changed")), store.getAccountRecords())
            assertEquals(listOf(login("a", 3), login("b", 2)), store.getLoginRecords())
        }
    }
}
