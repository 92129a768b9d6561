/*
 * A final class that cannot be instantiated and has no members except its private constructor.
 */
package com.luciad.internal.format.ows;

public final class OwsPackageHelper {

  private OwsPackageHelper() {
  }

}
