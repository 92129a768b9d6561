/*
 * Final class with only a private constructor, so it can never be instantiated.
 */
package com.luciad.internal.ogc.wfs.common.xml;

public final class WfsUtils {

  private WfsUtils() {
  }
}
