/*
 * Shows the current map scale of a GXY view, computed by a GXYScaleSupport either at the map
 * centre or at the projection origin, depending on the scaleAtCenterOfMap property.
 */
package com.luciad.view.gxy.swing;

import com.luciad.internal.samples.common.gxy.GXYScaleSupport;
import com.luciad.util.TLcdConstant;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.ALcdScaleIndicator;

/**
 * An indicator which shows the current map scale, calculated at the center view coordinate or at the map projection coordinate of origin.
 */
public class TLcdGXYScaleIndicator extends ALcdScaleIndicator {
  private final GXYScaleSupport scaleHelper;
  private boolean scaleAtCenter = false;

  public TLcdGXYScaleIndicator(ILcdGXYView aView) {
    this.scaleHelper = new GXYScaleSupport(aView);
  }

  public boolean isScaleAtCenterOfMap() {
    return scaleAtCenter;
  }

  /**
   * Fires a scaleAtCenterOfMap change with the old and new values so listeners can react.
   */
  public void setScaleAtCenterOfMap(boolean aScaleAtCenterOfMap) {
    boolean old = this.scaleAtCenter;
    this.scaleAtCenter = aScaleAtCenterOfMap;
    firePropertyChangeEvent("scaleAtCenterOfMap", old, scaleAtCenter);
  }

  /**
   * Reads the flag on each call. Both branches ask the helper for the scale with a one-inch length
   * unit and multiply it by 100 / TLcdConstant.I2CM; only the point where the scale is measured
   * differs.
   */
  protected double retrieveScale() {
    final double lengthUnitInInch = 1.0d;
    final double DPI_VALUE = lengthUnitInInch / TLcdConstant.I2CM * 100.0d;
    double scale;
    if (scaleAtCenter) {
      double stringScaleValue = scaleHelper.getMapCenterScale(lengthUnitInInch);
      scale = stringScaleValue * DPI_VALUE;
    } else {
      double stringScaleValue = scaleHelper.getMapProjectionOriginScale(lengthUnitInInch);
      scale = stringScaleValue * DPI_VALUE;
    }
    return scale;
  }
}
