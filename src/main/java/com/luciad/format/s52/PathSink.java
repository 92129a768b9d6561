/*
 * Declares a receiver of integer x/y points through lineTo, plus trimToSize.
 */
package com.luciad.format.s52;

interface PathSink {
  void lineTo(int aX, int aY);
  void trimToSize();
}
