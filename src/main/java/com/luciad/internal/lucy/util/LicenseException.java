/*
 * Unchecked exception; both getMessage and getComponentName return the component name passed in.
 */
package com.luciad.internal.lucy.util;

public class LicenseException extends RuntimeException {
  private final String fComponentName;
  public LicenseException(String aComponentName) {
    super(aComponentName);
    this.fComponentName = aComponentName;
  }

  public String getComponentName() {
    return fComponentName;
  }
}
