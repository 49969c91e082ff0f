/*
 * Holds the DDL that AccountDatabase.onCreate runs to create its two tables.
 */
package com.ky.gamesdk.plugin.base.data.database

/**
 * uid is UNIQUE here and in logged_records, so a second row with an existing uid is rejected.
 */
const val SQL_CREATE_ACCOUNT_RECORD = """
    CREATE TABLE IF NOT EXISTS logged_user(
    _id INTEGER PRIMARY KEY,
    uid TEXT UNIQUE,
    username TEXT,
    pwd TEXT,
    avatar TEXT,
    app_name TEXT,
    logged_time INTEGER)
"""

const val SQL_CREATE_LOGIN_RECORD = """
    CREATE TABLE IF NOT EXISTS logged_records(
    _id INTEGER PRIMARY KEY,
    username TEXT,
    mobile TEXT,
    uid TEXT UNIQUE,
    session_id TEXT,
    app_id TEXT,
    logged_time INTEGER)
"""
