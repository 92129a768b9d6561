/*
 * Declares no members; its private constructor prevents instantiation.
 */
package com.luciad.internal.ogc.wfs.common.constants;

public final class WfsUtils {

  private WfsUtils() {
  }

}
