/*
 * Holds no members and, with its private constructor, cannot be instantiated.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

public final class WfsHelpers {

  private WfsHelpers() {
  }
}
