/*
 * Corner label painter labelling a point with the first two characters of
 * GeoRefCoder.formatGeoRef(x, y, 0).
 */
package com.luciad.view.map;

import com.luciad.internal.view.overlay.CornerLabelPainter;
import com.luciad.shape.ILcdPoint;

final class PrefixKeyProvider extends CornerLabelPainter {
  @Override
  protected String formatLabel(ILcdPoint point2) {
    return GeoRefCoder.formatGeoRef(point2.getX(), point2.getY(), 0).substring(0, 2);
  }
}
