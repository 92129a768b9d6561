/*
 * Returns a new ArcContourBuilder per call, so callers never share builder state.
 */
package com.luciad.internal.bim.contour.centerline;

public class ArcContourFactory {
  static public ArcContourBuilder builder() {
    return new ArcContourBuilder();
  }
}
