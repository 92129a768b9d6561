package com.luciad.internal.format.raster;

import com.luciad.format.raster.LabelPainter;

import java.awt.Point;

/**
 * This {@link com.luciad.format.raster.LabelPainter} anchors at the center of the bounds
 * given by the painter's width and height.
 *
 */
public abstract class AbstractCenterAnchor implements LabelPainter {

  @Override
  public void anchorPointSFCT(final double[] aData, final Point p) {
    setCenterAnchor(aData, p, this);
  }

  /**
   * Writes half the painter's width and height for aData into p. Being static, it also serves
   * painters that do not extend this class.
   */
  public static void setCenterAnchor(final double[] aData, final Point p, LabelPainter aPainter) {
    p.setLocation(aPainter.getWidth(aData) / 2, aPainter.getHeight(aData) / 2);
  }
}
