/*
 * Holds the counter the Orientation constructors share to number constants that lack an explicit
 * code.
 */
package com.luciad.internal.format.s101.model;

class Orientation$SwigNext {
  private Orientation$SwigNext() {
  }

  static int next = 0;
}
