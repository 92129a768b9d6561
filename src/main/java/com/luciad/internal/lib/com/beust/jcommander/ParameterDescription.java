/*
 * Holder whose longest-name lookup always returns null, so callers must cope with null.
 */
package com.luciad.internal.lib.com.beust.jcommander;

public class ParameterDescription {

  public String getLongestName() {
    return null;
  }
}
