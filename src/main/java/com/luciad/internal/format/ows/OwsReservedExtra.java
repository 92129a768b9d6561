/*
 * Declares an empty final class that can be neither instantiated nor subclassed.
 */
package com.luciad.internal.format.ows;

public final class OwsReservedExtra {

  private OwsReservedExtra() {
  }
}
