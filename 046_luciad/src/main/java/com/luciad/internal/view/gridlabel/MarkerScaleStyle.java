/*
 * Locates only coordinate labels around their anchor point. isLocatable accepts CoordinateLabelKey
 * sub-IDs only, the anchor side is the key's quadrant, and the scale is chosen from the maximum
 * scale; other IDs defer to the base class.
 */
package com.luciad.internal.view.gridlabel;

import com.luciad.internal.view.gridmodel.element.CoordinateLabelKey;
import com.luciad.internal.view.gridmodel.settings.Quadrant;
import com.luciad.internal.view.label.location.CornerPointLocationProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class MarkerScaleStyle extends CornerPointLocationProvider {
  public MarkerScaleStyle(double aScale) {
    super(aScale);
  }

  @Override
  protected boolean isLocatable(TLspLabelID aMapping) {
    return aMapping.getSubLabelID() instanceof CoordinateLabelKey;
  }

  @Override
  protected double getScale(TLspLabelID aAnchor, double aMaxScale) {
    // For example, aMaxScale 0.001 gives 0.0001, while 0.0001 or less gives 0.01, since the test
    // is strictly greater.
    if (aAnchor.getSubLabelID() instanceof CoordinateLabelKey) {
      // Coordinate markers use a fixed scale depending on the maximum scale
      return aMaxScale > .0001 ? .0001 : .01;
    }
    return super.getScale(aAnchor, aMaxScale);
  }

  @Override
  protected Quadrant getAnchorSide(TLspLabelID aAnchor) {
    if (aAnchor.getSubLabelID() instanceof CoordinateLabelKey) {
      return ((CoordinateLabelKey) aAnchor.getSubLabelID()).getQuadrant();
    }
    return super.getAnchorSide(aAnchor);
  }
}
