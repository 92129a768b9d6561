/*
 * Declares no members besides a private constructor that blocks instantiation.
 */
package com.luciad.internal.ogc.csw4;

public final class CswUtil {

  private CswUtil() {
  }
}
