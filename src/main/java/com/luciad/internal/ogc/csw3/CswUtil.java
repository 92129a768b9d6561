package com.luciad.internal.ogc.csw3;

/**
 * Only a private constructor and no members, so nothing can create or use an instance.
 */
public final class CswUtil {

  /**
   * Restricting access to the constructor.
   */
  private CswUtil() {
  }
}
