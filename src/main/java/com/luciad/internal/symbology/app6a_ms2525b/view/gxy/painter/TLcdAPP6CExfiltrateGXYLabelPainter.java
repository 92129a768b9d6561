/*
 * Supplies two labels for exfiltrate symbols, each with exactly one sub-label, and both show the
 * unique designation. The caller picks the label with setLabelIndex before positioning.
 * computeLabelAngle hands that index to the infiltrate label painter's static helper, together
 * with scratch points and the inherited worldPoint as buffers.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Label painter for APP6 exfiltrate symbols.
 */
class TLcdAPP6CExfiltrateGXYLabelPainter extends ALcdMS2525bTaskLabelPainter implements ILcdGXYMultiLabelPainter {

  private TLcdXYZPoint firstPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondPoint = new TLcdXYZPoint();
  /**
   * Selects which of the two positions the shared helper computes; it must be set before
   * computeLabelAngle runs.
   */
  private int labelIndex;

  public void setLabelIndex( int aLabelIndex ) {
    labelIndex = aLabelIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return 2;
  }

  public int getSubLabelIndex() {
    return 0;
  }

  /**
   * Ignored: each label has one sub-label, so getSubLabelIndex stays 0.
   */
  public void setSubLabelIndex( int aIndex ) {
  }

  public int getSubLabelCount( int aIndex ) {
    return 1;
  }

  @Override
  protected String[] retrieveLabels() {
    return new String[] { TLinSymbologyPainterUtility.getUniqueDesignation( _object, getStyle() ) };
  }

  @Override
  protected double computeLabelAngle( ILcdPointList aPointList,
                                  Rectangle2D aStringBounds,
                                  ILcdGXYContext aGXYContext,
                                  ILcd2DEditablePoint aPositionSFCT ) throws TLcdOutOfBoundsException {
    // The true flag and the shared scratch points are passed through; the helper writes the result
    // into aPositionSFCT and returns the angle.
    return TLcdAPP6CInfiltrateGXYLabelPainter.computeInfiltratePosition( true, labelIndex, worldPoint, firstPoint, secondPoint,
                                                                    aPointList, aStringBounds, aGXYContext, aPositionSFCT );
  }

}
