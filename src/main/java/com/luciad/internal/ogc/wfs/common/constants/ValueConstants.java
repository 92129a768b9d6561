/*
 * Collects string values as constants: four edit actions, a wildcard, five status values, two
 * scope pairs, two result types and two modes.
 */
package com.luciad.internal.ogc.wfs.common.constants;

/**
 * Java string comparison is case-sensitive, so allScope "ALL" and allMode "all" are distinct
 * values and cannot stand in for each other.
 */
public final class ValueConstants {

  private ValueConstants() {
  }

  public static final String replaceAction = "replace";

  public static final String insertBeforeAction = "insertBefore";

  public static final String insertAfterAction = "insertAfter";

  public static final String removeAction = "remove";

  public static final String wildcard = "*";

  public static final String validStatus = "valid";

  public static final String supersededStatus = "superseded";

  public static final String retiredStatus = "retired";

  public static final String futureStatus = "future";

  public static final String unknownStatus = "unknown";

  public static final String allScope = "ALL";

  public static final String someScope = "SOME";

  public static final String resultsType = "results";

  public static final String hitsType = "hits";

  public static final String localScope = "local";

  public static final String remoteScope = "remote";

  public static final String allMode = "all";

  public static final String noneMode = "none";
}
