package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.EllipseAWTPath;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

/**
 * Tactical graphic for Immediate Effects/Subsequent Effects.
 * For this graphic two ellipse graphics are drawn.
 */
class TLcdAPP6ATTA106TacticalGXYPainterImmediateEffects implements ILcdMS2525bGXYLinePainter, ILcdGXYEditor, ILcdGXYPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAPP6ATTA106TacticalGXYPainterImmediateEffects.class.getName());

  private TLcdMS2525bTacticalGXYPainter2X211261 innerEllipsePainter = new TLcdMS2525bTacticalGXYPainter2X211261();
  private TLcdMS2525bTacticalGXYPainter2X211261 outerEllipsePainter = new TLcdMS2525bTacticalGXYPainter2X211261();

  private ILcd2DEditablePolyline polyline;
  private ILcd2DEditablePolyline innerEllipsePolyline;
  private ILcd2DEditablePolyline outerEllipsePolyline;


  private Color outerEllipseFillColor;
  private Color outerEllipseContourColor;
  private Color innerEllipseFillColor;
  private Color innerEllipseContourColor;
  private TLcdLonLatEllipse ellipse;
  private EllipseAWTPath ellipsePath;
  private ILcd2DEditableBounds bounds;

  /**
   * Creates a new painter.
   */
  public TLcdAPP6ATTA106TacticalGXYPainterImmediateEffects() {
    configure();
    ellipse = new TLcdLonLatEllipse();
    ellipsePath = new EllipseAWTPath();
    bounds = new TLcdXYBounds();
  }

  /**
   * Configure the Immediate Effects
   * or Subsequent Effects multiple graphic.
   *
   */
  private void configure() {
    // Both ellipse painters get the same mode value; each keeps its own fill pattern and contour
    // colour set up below.
    innerEllipsePainter.setMode(TLcdGXYEllipsePainter.OUTLINED_FILLED);
    setInnerEllipseFillColor(Color.red);
    setInnerEllipseContourColor(Color.red);
    outerEllipsePainter.setMode(TLcdGXYEllipsePainter.OUTLINED_FILLED);
    setOuterEllipseFillColor(Color.orange);
    setOuterEllipseContourColor(Color.yellow);
  }

  @Override
  public void setObject(Object aObject) {
    // Anything but an editable polyline is rejected before any state changes, so the previous
    // object stays in place.
    if (!(aObject instanceof ILcd2DEditablePolyline)) {
      throw new IllegalArgumentException("Only accepts ILcd2DEditablePolyline objects");
    }
    polyline = (ILcd2DEditablePolyline) aObject;
    // Each ellipse edits its own clone, and edits are copied back into polyline through
    // updateObjectPoints, so the shared polyline is only written in one place.
    innerEllipsePolyline = (ILcd2DEditablePolyline) ((ILcd2DEditablePolyline) aObject).clone();
    outerEllipsePolyline = (ILcd2DEditablePolyline) ((ILcd2DEditablePolyline) aObject).clone();

    // Construct
    // the inner ellipse
    ILcd2DEditablePointList inner_ellipse_point_list = (ILcd2DEditablePointList) TLinSymbologyPainterUtility
        .getPointList(innerEllipsePolyline);
    // the outer ellipse
    ILcd2DEditablePointList outer_ellipse_point_list = (ILcd2DEditablePointList) TLinSymbologyPainterUtility
        .getPointList(outerEllipsePolyline);
    // Make sure it has at least the inner ellipse number of creation points.
    TLinSymbologyPainterUtility
        .setMinPointcount(inner_ellipse_point_list, innerEllipsePainter.getCreationClickCount());
    // Make sure it has at least the outer ellipse number of creation points.
    TLinSymbologyPainterUtility
        .setMinPointcount(outer_ellipse_point_list, outerEllipsePainter.getCreationClickCount());

    // Copy the first three points to the inner ellipse.
    copyPointRange(polyline, inner_ellipse_point_list, 0, 3);
    // Copy the next three points to the outer ellipse.
    copyPointRange(polyline, outer_ellipse_point_list, 3, 6);

    // The ellipse painters get their polylines only after the point ranges are copied, so they
    // never see the unfilled clones.
    innerEllipsePainter.setObject(innerEllipsePolyline);
    outerEllipsePainter.setObject(outerEllipsePolyline);
  }


  /**
   * Copies a range of points into the given point list.
   *
   * @param aPointList     the original point list.
   * @param aPointListSFCT the point list to fill.
   * @param aBeginIndex    the first point to copy.
   * @param aEndIndex      the last point to copy. (last point
   *                       is NOT copied.)
   */
  private void copyPointRange(ILcdPointList aPointList, ILcd2DEditablePointList aPointListSFCT, int aBeginIndex, int aEndIndex) {
    // The source holds fewer points than the range asks for, as during creation; the target is
    // rebuilt by inserting whatever is there.
    if ((aPointList.getPointCount() - aBeginIndex) < (aEndIndex - aBeginIndex)) {
      // The polyline has fewer points than the range:
      // delete earlier points
      TLinSymbologyPainterUtility.removeExistingPoints(aPointListSFCT);
      // A negative difference means the range starts past the last point; the target is left
      // empty.
      if (aPointList.getPointCount() - aBeginIndex < 0) {
        // Nothing to copy
      } else {
        // Example: with 4 source points and the range 3 to 6, only 1 point is copied, to index 0.
        int point_length = Math.min(
            aPointList.getPointCount() - aBeginIndex, aEndIndex - aBeginIndex
        );
        for (int i = aBeginIndex; i < (point_length + aBeginIndex); i++) {
          aPointListSFCT.insert2DPoint(
              i - aBeginIndex,
              aPointList.getPoint(i).getX(),
              aPointList.getPoint(i).getY()
          );

        }
      }
    } else {
      // The source covers the whole range, so moving points in place is enough; this relies on
      // setMinPointcount having given the target at least that many points.
      for (int i = aBeginIndex; i < aEndIndex; i++) {
        aPointListSFCT.move2DPoint(
            i - aBeginIndex,
            aPointList.getPoint(i).getX(),
            aPointList.getPoint(i).getY()
        );
      }
      // Points past the range length are removed, so after this the target holds exactly aEndIndex
      // - aBeginIndex points.
      while (aPointListSFCT.getPointCount() > aEndIndex - aBeginIndex) {
        aPointListSFCT.removePointAt(aPointListSFCT.getPointCount() - 1);
      }
    }
  }

  @Override
  public Object getObject() {
    return polyline;
  }

  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYContext aGXYContext) {
    boolean is_inner_ellipse_touched;
    boolean is_outer_ellipse_touched;
    // the mode to use for the inner ellipse
    int inner_ellipse_mode;
    // the mode to use for the outer ellipse.
    int outer_ellipse_mode;

    // Compute the inner ellipse and its path in view coordinates.
    innerEllipsePainter.updateEllipseFromPoints(innerEllipsePolyline, ellipse);
    // The inner ellipse outline in view coordinates is built before the outer ellipse is painted,
    // because the outer paint step clips it out.
    appendEllipsePath(ellipse, aGXYContext, ellipsePath);

    // The inner ellipse is tested first and wins: the outer one only counts as touched when the
    // inner one is not.
    is_inner_ellipse_touched = innerEllipsePainter.isTouched(aGraphics, aPaintMode, aGXYContext);

    // The original clip is saved so it can be restored after the outer ellipse is drawn with the
    // inner area cut out.
    Shape storeClip = aGraphics.getClip();

    // First paint the outer ellipse
    if (!hasCreationFlags(aPaintMode) || getTotalPointCount() > innerEllipsePainter.getCreationClickCount()) {
      // During creation the outer ellipse is drawn only once the inner ellipse has all its
      // creation points.
      is_outer_ellipse_touched = !is_inner_ellipse_touched && outerEllipsePainter
          .isTouched(aGraphics, aPaintMode, aGXYContext);
      // Leave out the area of the inner ellipse.
      if (getTotalPointCount() != innerEllipsePainter.getCreationClickCount() + 1) {
        // Subtracting the inner path stops the outer hatching from being drawn over the inner
        // ellipse.
        Area combined_clip = new Area(storeClip);
        combined_clip.subtract(new Area(ellipsePath.toShape()));
        aGraphics.setClip(combined_clip);
      }
      outer_ellipse_mode = computeOuterMode(aGraphics, aPaintMode, aGXYContext, is_outer_ellipse_touched);
      outerEllipsePainter.paint(aGraphics, outer_ellipse_mode, aGXYContext);

      // The clip must be restored before the inner ellipse is painted, or the inner ellipse would
      // be clipped away too.
      aGraphics.setClip(storeClip);
    }
    // Then paint the inner ellipse.
    inner_ellipse_mode = computeInnerMode(aGraphics, aPaintMode, aGXYContext, is_inner_ellipse_touched);
    // The inner ellipse is painted last so it ends up on top of the outer one.
    innerEllipsePainter.paint(aGraphics, inner_ellipse_mode, aGXYContext);
  }

  private void appendEllipsePath(ILcdEllipse aEllipse, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPath) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    aAWTPath.reset();
    // If the ellipse cannot be projected, the path stays empty from reset, and the clip
    // subtraction then removes nothing.
    try {
      pen.appendArc(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                    aEllipse.getRotAngle(), 0, 360, aGXYContext.getModelXYWorldTransformation(),
                    aGXYContext.getGXYViewXYWorldTransformation(), aAWTPath);
    } catch (TLcdOutOfBoundsException e) {
      // ignored
    }
  }

  /**
   * Computes the mode to use for the inner ellipsePolyLine.
   */
  private int computeInnerMode(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, boolean isTouched) {
    int new_mode = aMode;
    int creation_clicks = getTotalPointCount();
    if ((aMode & 0x100) != 0
       && creation_clicks >= innerEllipsePainter.getCreationClickCount()) {
      // The 0x100 bit is dropped once the inner ellipse has all its creation points, so from then
      // on the inner painter draws it as a finished ellipse.
      new_mode = aMode ^ 0x100;
    }

    // Clear this flag unless the ellipse is touched.
    if ((aMode & 0x80) != 0 && !isTouched) {
      new_mode = new_mode ^ 0x80;
    }
    // Clear this flag unless the ellipse is touched.
    if ((aMode & 0x40) != 0 && !isTouched) {
      new_mode = new_mode ^ 0x40;
    }
    return new_mode;
  }

  /**
   * Computes the mode to use for the outer ellipsePolyLine.
   */
  private int computeOuterMode(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, boolean isTouched) {
    int new_mode = aMode;
    // Clear this flag unless the ellipse is touched.
    if ((aMode & 0x80) != 0 && !isTouched) {
      new_mode = new_mode ^ 0x80;
    }
    // Clear this flag unless the ellipse is touched.
    if ((aMode & 0x40) != 0 && !isTouched) {
      new_mode = new_mode ^ 0x40;
    }
    return new_mode;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {
    innerEllipsePainter.boundsSFCT(aGraphics, i, aILcdGXYContext, aILcd2DEditableBounds);

    // the bounds of the outer ellipse are only added to
    // the parent object if this is a
    // completed object.
    if (outerEllipsePolyline.getPointCount() == outerEllipsePainter.getCreationClickCount()) {
      outerEllipsePainter.boundsSFCT(aGraphics, i, aILcdGXYContext, bounds);
      aILcd2DEditableBounds.setTo2DUnion(bounds);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
    // One touched ellipse is enough for the whole graphic to count as touched.
    return innerEllipsePainter.isTouched(aGraphics, i, aILcdGXYContext) ||
           outerEllipsePainter.isTouched(aGraphics, i, aILcdGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext, Point aPoint) throws TLcdNoBoundsException {
    // the anchor point is always the same
    // as the one of the inner ellipse
    innerEllipsePainter.anchorPointSFCT(aGraphics, i, aILcdGXYContext, aPoint);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return false;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
    // The inner ellipse is checked first, the same order paint uses, so the cursor matches the
    // ellipse that would be edited.
    if (innerEllipsePainter.isTouched(aGraphics, i, aILcdGXYContext)) {
      return innerEllipsePainter.getCursor(aGraphics, i, aILcdGXYContext);
    } else {
      return outerEllipsePainter.getCursor(aGraphics, i, aILcdGXYContext);
    }
  }

  @Override
  public String getDisplayName() {
    return "Immediate Effects/Subsequent Effects";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    innerEllipsePainter.addPropertyChangeListener(aPropertyChangeListener);
    outerEllipsePainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    innerEllipsePainter.removePropertyChangeListener(aPropertyChangeListener);
    outerEllipsePainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    // The clone is a new default painter: it does not copy the current object, the colours or the
    // listeners.
    return new TLcdAPP6ATTA106TacticalGXYPainterImmediateEffects();
  }

  @Override
  public boolean edit(Graphics aGraphics, int aEditMode, ILcdGXYContext aILcdGXYContext) {

    // In this mode, line objects have all their points cleared.
    if (aEditMode == 512) {
      // The point lists of the object and of both clones are all emptied together, so they still
      // match for setObject and updateObjectPoints.
      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(getObject());
      ILcdPointList inner_ellipse_point_list = TLinSymbologyPainterUtility.getPointList(innerEllipsePolyline);
      ILcdPointList outer_ellipse_point_list = TLinSymbologyPainterUtility.getPointList(outerEllipsePolyline);

      if (TLinSymbologyPainterUtility.isLine(getObject())) {
        TLinSymbologyPainterUtility.removeExistingPoints(point_list);
        TLinSymbologyPainterUtility.removeExistingPoints(inner_ellipse_point_list);
        TLinSymbologyPainterUtility.removeExistingPoints(outer_ellipse_point_list);

        // Hand the cleared polylines to the ellipse painters again.
        innerEllipsePainter.setObject(innerEllipsePolyline);
        outerEllipsePainter.setObject(outerEllipsePolyline);
      }
    }

    boolean changed = false;
    // The inner ellipse only edits when the inner ellipse is touched
    // or when it is still being created.
    if (innerEllipsePainter.isTouched(aGraphics, aEditMode, aILcdGXYContext) && !hasCreationFlags(aEditMode)
        || hasCreationFlags(aEditMode)
           && getTotalPointCount() < innerEllipsePainter.getCreationClickCount()) {
      int inner_ellipse_mode = aEditMode;
      // This is the inner ellipse's last click: the 0x100 bit is swapped for 0x400, so the inner
      // painter finishes while the outer ellipse creation continues.
      if (getTotalPointCount() == innerEllipsePainter.getCreationClickCount() - 1) {
        // The last creation point of the inner ellipse.
        inner_ellipse_mode = (aEditMode ^ 0x100) | 0x400;
      }
      changed = innerEllipsePainter.edit(aGraphics, inner_ellipse_mode, aILcdGXYContext);
    } else {
      // The outer ellipse gets the rest: touched edits, creation clicks until the combined count
      // is reached, and any mode with 0x400 set.
      if (outerEllipsePainter.isTouched(aGraphics, aEditMode, aILcdGXYContext) && !hasCreationFlags(aEditMode)
          || hasCreationFlags(aEditMode)
             && getTotalPointCount() < getCreationClickCount()
             || (aEditMode & 0x400) != 0) {
        int outer_ellipse_mode = aEditMode;
        // This is the first click after the inner ellipse is complete: the 0x100 bit is swapped
        // for 0x200, so the outer painter starts a new creation.
        if (getTotalPointCount() == innerEllipsePainter.getCreationClickCount()) {
          // The first creation point of the outer ellipse.
          outer_ellipse_mode = (aEditMode ^ 0x100) | 0x200;
        }
        changed = outerEllipsePainter.edit(aGraphics, outer_ellipse_mode, aILcdGXYContext);
      }
    }
    if (changed) {
      // Points are written back only after a change, so polyline is not touched on edits that do
      // nothing.
      updateObjectPoints();
    }
    return changed;
  }

  private int getTotalPointCount() {
    ILcdPointList inner_ellipse_point_list = TLinSymbologyPainterUtility.getPointList(innerEllipsePolyline);
    ILcdPointList outer_ellipse_point_list = TLinSymbologyPainterUtility.getPointList(outerEllipsePolyline);
    // This counts points in the two clones, not in polyline, which is why edit and paint use it
    // for creation progress.
    return inner_ellipse_point_list.getPointCount() + outer_ellipse_point_list.getPointCount();
  }


  private boolean hasCreationFlags(int i) {
    return (i & 0x200) != 0 ||
           (i & 0x100) != 0;
  }


  /**
   * Update the points of the original object.
   */
  private void updateObjectPoints() {
    writeBackPoints(innerEllipsePolyline, 0);
    // Offset 3 matches the range 3 to 6 that setObject copies into the outer ellipse.
    writeBackPoints(outerEllipsePolyline, 3);
  }

  /**
   * Write the points of the inner objects to ellipse points of the main object.
   */
  private void writeBackPoints(ILcdPointList aEllipsePoints, int aBeginIndex) {
    for (int point_index = 0; point_index < aEllipsePoints.getPointCount(); point_index++) {
      double x = aEllipsePoints.getPoint(point_index).getX();
      double y = aEllipsePoints.getPoint(point_index).getY();
      // Points missing from polyline during creation are appended; existing ones are moved, so
      // polyline never shrinks here.
      if (polyline.getPointCount() > point_index + aBeginIndex) {
        polyline.move2DPoint(point_index + aBeginIndex, x, y);
      } else {
        polyline.insert2DPoint(point_index + aBeginIndex, x, y);
      }
    }
  }

  public int getCreationClickCount() {
    return innerEllipsePainter.getCreationClickCount() +
           outerEllipsePainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return false;
  }

  @Override
  public ILinSymbologyStyle getStyle() {
    return null;
  }

  @Override
  public void setDefaultStyle(ILinSymbologyStyle aPainterStyle) {
    innerEllipsePainter.setDefaultStyle(aPainterStyle);
    outerEllipsePainter.setDefaultStyle(aPainterStyle);
  }


  /**
   * @return the outerEllipseFillColor color
   */
  public Color getOuterEllipseFillColor() {
    return outerEllipseFillColor;
  }

  /**
   * Set the color of the Outer Ellipse Fill Line
   *
   * @param aOuterEllipseFillLineColor the outer ellipse fill line color to set
   */
  public void setOuterEllipseFillColor(Color aOuterEllipseFillLineColor) {
    this.outerEllipseFillColor = aOuterEllipseFillLineColor;
    // The outer tile runs from (0,10) to (10,0), the opposite diagonal of the inner one, so the two
    // fills can be told apart where they meet.
    outerEllipsePainter.setFillStyle(new LinePatternStyle(outerEllipseFillColor, 0, 10, 10, 0));
  }

  /**
   * Get the color of the Outer Ellipse Contour Line
   *
   * @return the outerEllipseContourColor
   */
  public Color getOuterEllipseContourColor() {
    return outerEllipseContourColor;
  }

  /**
   * Set the color to the Outer Ellipse Contour Color
   *
   * @param aOuterEllipseContourLineColor the outer ellipse contour Line Color to set
   */
  public void setOuterEllipseContourColor(Color aOuterEllipseContourLineColor) {
    this.outerEllipseContourColor = aOuterEllipseContourLineColor;
    outerEllipsePainter.setLineStyle(createContourLineStyle(outerEllipseContourColor));
  }

  /**
   * return the inner ellipse fill Color
   *
   * @return innerEllipseFillLineColor
   */
  public Color getInnerEllipseFillColor() {
    return innerEllipseFillColor;
  }

  /**
   * Set the color of the inner ellipse fill line
   *
   * @param aInnerEllipseFillLineColor the innerEllipseFillLineColor to set
   */
  public void setInnerEllipseFillColor(Color aInnerEllipseFillLineColor) {
    this.innerEllipseFillColor = aInnerEllipseFillLineColor;
    // The fill is a 10x10 tile with one line from (0,0) to (10,10), so it repeats as diagonal
    // hatching.
    innerEllipsePainter.setFillStyle(new LinePatternStyle(innerEllipseFillColor, 0, 0, 10, 10));
  }

  /**
   * get the inner ellipse contour line color
   *
   * @return the innerEllipseContourLineColor
   */
  public Color getInnerEllipseContourColor() {
    return innerEllipseContourColor;
  }

  /**
   * Set the color of the inner ellipse contour line
   *
   * @param aInnerEllipseContourLineColor the innerEllipseContourColor to set
   */
  public void setInnerEllipseContourColor(Color aInnerEllipseContourLineColor) {
    this.innerEllipseContourColor = aInnerEllipseContourLineColor;
    innerEllipsePainter.setLineStyle(createContourLineStyle(innerEllipseContourColor));
  }

  private static TLcdG2DLineStyle createContourLineStyle(Color aColor) {
    TLcdG2DLineStyle g2DLineStyle = new TLcdG2DLineStyle();
    g2DLineStyle.setColor(aColor);
    g2DLineStyle.setLineWidth(3);
    return g2DLineStyle;
  }


  /**
   * The tile image is made on first use and kept, so later changes to colours or graphics do not
   * redraw it.
   */
  private static abstract class TexturedFillStyle implements ILcdGXYPainterStyle {

    private BufferedImage image;
    private ILcd2DEditablePoint point = new TLcdXYPoint();
    private Point awtPoint = new Point();

    public TexturedFillStyle() {
    }


    public void setupGraphics(Graphics aGraphics, Object aObject, int i, ILcdGXYContext aGXYContext) {
      if (image == null) {
        image = createImage(aGraphics, aObject, i, aGXYContext);
      }
      // The texture is anchored at the view position of world origin (0,0), so the hatching moves
      // with the map and does not drift while panning.
      point.move2D(0, 0);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(point, awtPoint);
      ((Graphics2D) aGraphics).setPaint(new TexturePaint(image, new Rectangle2D.Double(awtPoint.x, awtPoint.y, image.getWidth(), image.getHeight())));
    }

    protected abstract BufferedImage createImage(Graphics aGraphics, Object aObject, int i, ILcdGXYContext aGXYContext);

  }

  private static class LinePatternStyle extends TexturedFillStyle {
    private Color lineColor;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    public static final int IMAGE_SIZE = 10;

    public LinePatternStyle(Color aPatternLineColor, int aX1, int aY1, int aX2, int aY2) {
      lineColor = aPatternLineColor;
      startX = aX1;
      startY = aY1;
      endX = aX2;
      endY = aY2;
    }

    @Override
    protected BufferedImage createImage(Graphics aGraphics, Object aObject, int i, ILcdGXYContext aGXYContext) {
      if (aGraphics instanceof Graphics2D) {
        Graphics2D graphics2D = (Graphics2D) aGraphics;
        // Transparency.BITMASK leaves the rest of the tile transparent, so only the line shows
        // over the map.
        BufferedImage bufferedImage = graphics2D.getDeviceConfiguration().createCompatibleImage(IMAGE_SIZE, IMAGE_SIZE, Transparency.BITMASK);
        Graphics2D image_graphics = bufferedImage.createGraphics();
        image_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        image_graphics.setColor(lineColor);
        image_graphics.drawLine(startX, startY, endX, endY);
        return bufferedImage;
      } else {
        sLogger.error("Graphics 2D expected!");
      }
      // On a graphics that is not a Graphics2D this returns null, and setupGraphics then fails on
      // image.getWidth().
      return null;
    }
  }

}
