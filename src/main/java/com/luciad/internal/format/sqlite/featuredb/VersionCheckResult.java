/*
 * Holds the outcome of a schema version check: whether the stored version must be rewritten, and
 * an error that open throws when the connection is read-only.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.sql.SQLException;

public class VersionCheckResult
{
  boolean upgradeNeeded;
  SQLException error;

  public VersionCheckResult(boolean upgradeNeeded, SQLException error)
  {
    this.upgradeNeeded = upgradeNeeded;
    this.error = error;
  }

  public boolean getUpgradeNeeded()
  {
    return upgradeNeeded;
  }

  public SQLException getError()
  {
    return error;
  }
}
