/*
 * Holds no members; its private constructor blocks instantiation from outside.
 */
package com.luciad.internal.ogc.wmtsschema;

public final class WmtsUtils {

  private WmtsUtils() {
  }

}
