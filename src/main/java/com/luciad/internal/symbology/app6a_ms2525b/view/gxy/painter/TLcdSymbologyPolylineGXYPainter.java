/*
 * Paints a polyline in one pass: the model points go through the pen into a world path, then into
 * a view path, which is drawn with the style stroke and antialiasing. Per-segment drawing is left
 * empty, so the whole line comes from paintPoints. Touch tests rebuild the same view path, check
 * it against the sensitivity, and in some cases defer to the superclass. The two path fields are
 * reused and overwritten by every paint and touch call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class TLcdSymbologyPolylineGXYPainter extends ALcdMS2525bGXYLinePolylinePainter {

  /**
   * World-space path, filled by buildGeneralPath.
   */
  private TLcdGeneralPath generalPath = new TLcdGeneralPath();

  /**
   * View-space path, rebuilt on every paint and touch test.
   */
  private TLcdAWTPath awtPath = new TLcdAWTPath();

  public TLcdSymbologyPolylineGXYPainter() {
    super(2, 2);
  }

  public TLcdSymbologyPolylineGXYPainter(int dessous, int dessus) {
    super(2, dessous, dessus);
  }

  public TLcdSymbologyPolylineGXYPainter(int nb, int dessous, int dessus) {
    super(nb, dessous, dessus);
  }

  @Override
  public void drawSegment(Graphics aGraphics,
                          int aLineSegmentLength,
                          ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed,
                          int aLineSegmentNumber,
                          int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    // empty on purpose
  }

  @Override
  public void paintPoints(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aGXYContext,
                            ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The view path is rebuilt on each paint, so it always follows the current transformations.
    buildPath(aPointList, aGXYContext, awtPath);

    awtPath.drawPolyline(aGraphics);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // The painted object is cast to a point list, so it must be one.
    buildPath((ILcdPointList) getObject(), aGXYContext, awtPath);

    if (awtPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), sensitivity)) {
      return true;
    }

    // && binds tighter than ||: the superclass decides when the smoothness is 0.0, or when mode
    // bit 0x20 is set and the smoothness is positive; a negative smoothness without a hit returns
    // false.
    if ((aMode & 0x20) != 0 && getStyle().getCornerSmoothness() > 0.0 ||
        getStyle().getCornerSmoothness() == 0.0) {
      return super.isTouched(aGraphics, aMode, aGXYContext);
    }

    return false;
  }

  /**
   * Builds the path(s) for the given point list.
   */
  protected void buildPath(ILcdPointList aPointList,
                           ILcdGXYContext aGXYContext,
                           ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // The pen position and the output path are reset first so nothing from an earlier build is
    // carried over.
    pen.resetPosition();
    aAWTPathSFCT.reset();

    buildGeneralPath(aPointList, aGXYContext, generalPath);
    pen.appendGeneralPath(generalPath, vwt, aAWTPathSFCT);
  }

  void buildGeneralPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();
    aGeneralPathSFCT.reset();

    // The point list is appended as is and is not closed.
    pen.appendPointList(aPointList, mwt, aGeneralPathSFCT);
  }
}
