/*
 * Labels an ACA rectangle given by exactly two points, using the same eight text lines as the area
 * ACA label. The bounds path and the paint path each set the label stroke. They then pass the
 * lines, the two points and the object's width value to base-class helpers. Bounds go through
 * drawRotatedLabels with the caller's rectangle, and painting goes through drawAlignedLabels. Both
 * paths swallow every exception, so a failure leaves the label unbounded or undrawn instead of
 * failing the paint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * <p>Configures a label painter for ACA.</p>
 */
class TLcdMS2525bLabelPainter2X43222 extends ALcdMS2525bRectangleLabelPainter {

  public TLcdMS2525bLabelPainter2X43222() {

    super("ACA");
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode,
                                ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
          throws TLcdNoBoundsException {

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    int pointCount = points.getPointCount();
    // should have two points only
    if ( pointCount != 2 ) {
      // With any other point count the rectangle is left exactly as the caller passed it.
      return 0;
    }

    try {

      // A Graphics that is not a Graphics2D throws ClassCastException here, and the catch below
      // swallows it.
      Graphics2D gics = (Graphics2D) aGraphics;

      gics.setStroke(labelStroke);

      ILinSymbologyStyle style = getStyle();

      double alpha = TLinSymbologyPainterUtility.getWidth(_object);

      // The helper receives aRectangleSFCT to fill in. This method returns 0 whatever the helper
      // computes or throws.
      drawRotatedLabels(aGraphics, aGXYContext, getLabels(style), points, alpha, 0, aRectangleSFCT);

    } catch (Exception e) {
      //NOOP
    }

    return 0;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    int pointCount = points.getPointCount();
    // should have two points only
    if ( pointCount != 2 ) {
      return;
    }

    try {

      Graphics2D gics = (Graphics2D) aGraphics;

      gics.setStroke(labelStroke);

      ILinSymbologyStyle style = getStyle();

      double alpha = TLinSymbologyPainterUtility.getWidth(_object);

      drawAlignedLabels(aGraphics, aGXYContext, getLabels(style), points, alpha, 0, 1);

    } catch (Exception e) {
      //NOOP
    }
  }

  /**
   * Produces the same eight-line layout as the area ACA painter. The first line comes from the
   * inherited text field.
   */
  protected String[] getLabels(ILinSymbologyStyle aStyle) {

    String[] results = new String[8];

    String minAlt = null;
    String maxAlt = null;
    String grids = null;

    String info = TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle);

    String[] additionalInformationList;
    if ( info != null ) {
      additionalInformationList = TLinSymbologyPainterUtility.split(info, ":");
      if ( additionalInformationList != null ) {
        // Fall-through: three parts set grids, max and min; two set max and min; one sets min.
        // Other counts set none of them.
        switch ( additionalInformationList.length ) {
          case 3:
            grids = additionalInformationList[2];
          case 2:
            maxAlt = additionalInformationList[1];
          case 1:
            minAlt = additionalInformationList[0];
            break;
        }
      }
    }

    String aUniqueDesignation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    String aStartTime = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    String aEndTime = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);

    results[0] = this.text;
    results[1] = aUniqueDesignation;
    results[2] = minAlt == null? null : "MIN ALT: " + minAlt;
    results[3] = maxAlt == null? null : "MAX ALT: " + maxAlt;
    results[4] = grids == null? null : "GRIDS: " + grids;
    results[5] = aStartTime == null && aEndTime == null? null : "EFF: ";
    results[6] = aStartTime == null && aEndTime == null? null :
                 " " + (aStartTime == null ? "" : aStartTime) + '-';
    results[7] = aEndTime == null? null : ' ' + aEndTime;
    return results;
  }
}
