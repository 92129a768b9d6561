/*
 * Prepends a fixed degree-marked prefix to the altitude/depth label its parent builds.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class DegreePrefixedLabelPainter extends AltitudeDepthLabelPainter {

  private static final String PREFIX = "0\u00B0: ";

  public DegreePrefixedLabelPainter() {
    super(PREFIX);
  }
}
