/*
 * Lists the five ON CONFLICT actions that SQLite accepts, one constant per keyword.
 */
package com.luciad.internal.format.sqlite.sql;

/**
 * The conflict clause of an SQLite constraint ({@code ON CONFLICT ...}).
 */
public enum ConflictResolution {
  ROLLBACK,
  ABORT,
  FAIL,
  IGNORE,
  REPLACE
}
