/*
 * Draws and edits a tactical symbol as a geodesic ellipse by keeping a lon-lat ellipse in step
 * with the model's editable point list and handing drawing, hit testing, cursors and editing to a
 * configured ellipse painter. setObject turns the points (center, semi-major axis end, semi-minor
 * distance point) into the ellipse. edit lets the ellipse painter change the ellipse and then
 * writes the center and both axis ends back into the points. For each paint pass a private style
 * object carries the chosen color and stroke, and paint saves and restores the Graphics state
 * around the delegated calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;

/**
 * Every call on this painter works on one model object at a time, set through setObject; the
 * ellipse and point list fields describe that object until the next setObject.
 */
class TLcdMS2525bTacticalGXYPainter2X211261 implements ILcdMS2525bGXYLinePainter, ILcdGXYEditor, ILcdGXYPainter {

  /**
   * Does all real drawing, editing and hit testing; its object is always the ellipse field below,
   * never the model object itself.
   */
  private TLcdGXYEllipsePainter ellipsePainter = new TLcdGXYEllipsePainter();

  /**
   * Shared, mutable line style: paint sets its color and stroke right before each delegated paint
   * call, and the ellipse painter reads them through setupGraphics.
   */
  private ColorStrokeStyle lineStyle = new ColorStrokeStyle();
  /**
   * Working copy of the shape, rebuilt from the points in setObject and written back into them
   * after a successful edit.
   */
  private TLcdLonLatEllipse ellipse = new TLcdLonLatEllipse();

  private Object object;
  /**
   * Same instance as object, cast; a model object that is not an ILcd2DEditablePointList makes
   * setObject throw ClassCastException.
   */
  protected ILcd2DEditablePointList pointList = null;
  private ILinSymbologyStyle style;
  private ILinSymbologyStyle defaultStyle;

  /**
   * Reused as output of geodesicPointSFCT so that writing points back allocates nothing.
   */
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();

  //util field for the painter implementation, see findTouchedHandle()
  private transient TLcdXYPoint tempXYPoint = new TLcdXYPoint();

  /*
   * For saving and restoring the Graphics objects state
   */
  private Font savedFont;
  /**
   * Held between saveGraphicsState and restoreGraphicsState within one paint call; restore skips
   * any value that was null.
   */
  private Color savedColor;
  private Stroke savedStroke;
  private Object savedRenderingHint;

  public TLcdMS2525bTacticalGXYPainter2X211261() {
    // Three clicks matches the up to three points that updateEllipseFromPoints reads: center,
    // semi-major end, semi-minor point.
    ellipsePainter.setCreationMode(TLcdGXYEllipsePainter.THREE_CLICK);
    ellipsePainter.setDrawCenter(false);
    // The center is drawn only for selected objects, so the unselected symbol shows just the
    // outline.
    ellipsePainter.setDrawCenterWhenSelected(true);
    ellipsePainter.setEditingMode(0);
    ellipsePainter.setSelectionMode(TLcdGXYEllipsePainter.OUTLINED);
    ellipsePainter.setMode(TLcdGXYEllipsePainter.OUTLINED);
    ellipsePainter.setObject(ellipse);
    ellipsePainter.setLineStyle(lineStyle);
  }

  public void setMode(int aMode) {
    ellipsePainter.setMode(aMode);
  }

  public void setLineStyle(ILcdGXYPainterStyle aPainterStyle) {
    ellipsePainter.setLineStyle(aPainterStyle);
  }

  public void setFillStyle(ILcdGXYPainterStyle aPainterStyle) {
    ellipsePainter.setFillStyle(aPainterStyle);
  }

  @Override
  public void setObject(Object aObject) {
    object = aObject;
    pointList = (ILcd2DEditablePointList) aObject;
    // The ellipse must be rebuilt before the painter sees it, otherwise it would still show the
    // previous object's geometry.
    updateEllipseFromPoints(pointList, ellipse);
    ellipsePainter.setObject(ellipse);
    // May yield null, in which case getStyle falls back to the default style.
    style = TLinSymbologyPainterUtility.getStyle(aObject);
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public ILinSymbologyStyle getStyle() {
    // A per-object style wins; otherwise the default is fetched once from the object and cached
    // until setDefaultStyle replaces it.
    if (style != null) {
      return style;
    } else {
      if (defaultStyle == null) {
        defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
      }
      return defaultStyle;
    }
  }

  @Override
  public void setDefaultStyle(ILinSymbologyStyle aStyle) {
    defaultStyle = aStyle;
  }

  private Stroke createSolidStroke(ILinSymbologyStyle aStyle) {
    return new BasicStroke(aStyle.getLineWidth(),
                           BasicStroke.CAP_ROUND,
                           BasicStroke.JOIN_ROUND);
  }

  private Stroke createDashedStroke(ILinSymbologyStyle aStyle) {
    // Dash pattern of 15 units drawn, 6 units gap, starting at phase 0, with the width taken from
    // the style.
    return new BasicStroke(aStyle.getLineWidth(),
                           BasicStroke.CAP_ROUND,
                           BasicStroke.JOIN_ROUND,
                           0,
                           new float[]{15f, 6f},
                           0f);
  }

  private Stroke getStroke() {
    // The character at index 3 of the symbol code chooses the stroke; a code shorter than four
    // characters throws StringIndexOutOfBoundsException.
    String code = TLinSymbologyPainterUtility.getCode(getObject());
    if (code.charAt(3) == 'A') {
      return createDashedStroke(getStyle());
    } else {
      return createSolidStroke(getStyle());
    }
  }

  /**
   * When bit 0x40 is set and a corner handle is touched, only bits 1, 2, 4, 0x10 and 0x20 are kept
   * and 0x80 is added; for example 0x41 becomes 0x81 and 0x60 becomes 0xA0. In every other case
   * the mode is returned as is.
   */
  private int adjustPaintMode(int aMode, ILcdGXYContext aGXYContext) {
    // adjust the paint mode based on the touched state of the painter and corresponding context

    if ((aMode & 0x40) == 0x40) {
      // if a handle is touched, force the whole shape on being hot
      if (findTouchedHandle(ellipse, aGXYContext) != 0) {
        int new_paint_mode = 0;

        if ((aMode & 1) == 1) {
          new_paint_mode |= 1;
        }

        if ((aMode & 2) == 2) {
          new_paint_mode |= 2;
        }

        if ((aMode & 4) == 4) {
          new_paint_mode |= 4;
        }

        if ((aMode & 0x10) == 0x10) {
          new_paint_mode |= 0x10;
        }

        if ((aMode & 0x20) == 0x20) {
          new_paint_mode |= 0x20;
        }

        // make sure to paint in the hot state
        new_paint_mode |= 0x80;

        return new_paint_mode;
      }
    }

    return aMode;
  }

  /**
   * Same test as adjustPaintMode, but the whole edit mode is replaced by 128 instead of keeping
   * any of its bits.
   */
  private int adjustEditMode(int aMode, ILcdGXYContext aGXYContext) {
    // adjust the edit mode based on the touched state of the painter and corresponding context

    if ((aMode & 0x40) == 0x40) {
      // if a handle is touched, force the whole shape on being hot
      if (findTouchedHandle(ellipse, aGXYContext) != 0) {

        // make sure to edit in the hot point state
        return 128;
      }
    }

    return aMode;
  }

  private void saveGraphicsState(Graphics aGraphics) {
    savedFont = aGraphics.getFont();
    savedColor = aGraphics.getColor();
    // Casts to Graphics2D, so a plain Graphics makes paint throw ClassCastException.
    savedStroke = ((Graphics2D) aGraphics).getStroke();
    savedRenderingHint = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
  }

  private void restoreGraphicsState(Graphics aGraphics) {
    if (savedFont != null) {
      aGraphics.setFont(savedFont);
    }

    if (savedColor != null) {
      aGraphics.setColor(savedColor);
    }

    if (savedStroke != null) {
      ((Graphics2D) aGraphics).setStroke(savedStroke);
    }

    if (savedRenderingHint != null) {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedRenderingHint);
    }
  }

  @Override
  public void paint(Graphics aGraphics, int mode, ILcdGXYContext aGXYContext) {
    // Must happen before the style calls setupGraphics, which overwrite color and stroke on the
    // shared Graphics.
    saveGraphicsState(aGraphics);

    //if a handle is touched, paint in the hot state
    mode = adjustPaintMode(mode, aGXYContext);

    // Shadows the style field so that the default-style fallback of getStyle applies to both
    // passes.
    ILinSymbologyStyle style = getStyle();
    // First pass, run when bit 1 or 0x10 is set, draws the outline in the object's color with the
    // code-dependent stroke.
    if ((mode & 1) == 1 ||
        (mode & 0x10) == 0x10) {
      Color color = TLinSymbologyPainterUtility.getColor(object, style);
      lineStyle.setColorAndStroke(color, this.getStroke());
      ellipsePainter.paint(aGraphics, mode, aGXYContext);
    }

    // Second pass, run when bit 0x20 or 0x100 is set, draws in the selection color with a solid
    // stroke and always adds 0x20 to the delegated mode.
    if (((mode & 0x20) == 0x20) | ((mode & 0x100) == 0x100)) {
      lineStyle.setColorAndStroke(style.getSelectionColor(), createSolidStroke(style));
      ellipsePainter.paint(aGraphics, mode | 0x20,  aGXYContext);
    }

    restoreGraphicsState(aGraphics);
  }

  @Override
  public boolean edit(Graphics aGraphics, int mode, ILcdGXYContext aGXYContext) {

    mode = adjustEditMode(mode, aGXYContext);
    // Mode 512 starts over from the stored points: line objects lose their existing coordinates
    // first, and setObject then rebuilds the ellipse.
    if (mode == 512) {
      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(object);
      //remove all coords of line objects
      if (TLinSymbologyPainterUtility.isLine(object)) {
        TLinSymbologyPainterUtility.removeExistingPoints(point_list);
      }
      // With no points left, the ellipse keeps its center but rotation and both axes are reset to
      // 0.
      setObject(object);
    }

    boolean edited = ellipsePainter.edit(aGraphics, mode, aGXYContext);

    if (edited) {
      // In modes 512, 256 and 1024 a placeholder point is appended before syncing, so each click
      // grows the list by one, up to the creation click count.
      if (mode == 512 || mode == 256 || mode == 1024) {
        addPointIfNeeded(pointList, getCreationClickCount());
      }
      // Runs only when the painter changed something; it also overwrites the placeholder (0, 0)
      // just added. For example, with one point and a click count of 3, the list grows to two and
      // point 1 becomes the semi-major axis end.
      updatePointsFromEllipse(ellipse, pointList);
    }

    return edited;
  }

  /**
   * Adds at most one point per call, at the end of the list.
   */
  private void addPointIfNeeded(ILcd2DEditablePointList aPoints, int aMaxSize) {
    if (aPoints.getPointCount() < aMaxSize) {
      aPoints.insert2DPoint(aPoints.getPointCount(), 0, 0);
    }
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Uses the paint-mode adjustment, so a touched corner gives the hot cursor.
    aMode = adjustPaintMode(aMode, aGXYContext);
    return ellipsePainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds)
      throws TLcdNoBoundsException {
    ellipsePainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return ellipsePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPoint)
      throws TLcdNoBoundsException {
    ellipsePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPoint);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false; // Not supported at this time.
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null; // Not supported at this time.
  }

  @Override
  public String getDisplayName() {
    return ellipsePainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    ellipsePainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    ellipsePainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    return null;  // Not supported at this time.
  }

  public int getCreationClickCount() {
    return ellipsePainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;  // Not supported at this time.
  }

  private int findTouchedHandle(ILcdEllipse aEllipse, ILcdGXYContext aGXYContext) {
    // Subtracting the drag delta tests the position where the mouse gesture started instead of the
    // current pointer position.
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Corners are tested in the order 3, 4, 5, 6, and the first hit wins; 0 means no handle is
    // touched.
    for (int i = 0; i < handleIndices.length; i++) {
      getHandlePoint(aEllipse, handleIndices[i], tempXYPoint);
      if (pen.isTouched(tempXYPoint, x, y, TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()), mwt, vwt)) {
        return handleIndices[i];
      }
    }

    return 0;
  }

  // the corner handles of the ellipse
  private static final int[] handleIndices = new int[]{3, 4, 5, 6};

  private void getHandlePoint(ILcdEllipse aEllipse, int aIndex, ILcd2DEditablePoint aPointSFCT) {
    // An index not listed leaves the output point unchanged.
    switch (aIndex) {
    case 1:
      aPointSFCT.move2D(aEllipse.getCenter());
      break;
    case 3:
      aEllipse.corner2DEditablePointSFCT(0, aPointSFCT);
      break;
    case 4:
      aEllipse.corner2DEditablePointSFCT(1, aPointSFCT);
      break;
    case 5:
      aEllipse.corner2DEditablePointSFCT(2, aPointSFCT);
      break;
    case 6:
      aEllipse.corner2DEditablePointSFCT(3, aPointSFCT);
      break;
    }
  }

  // Util methods

  /**
   * Updates ellipse parameters from points.
   *
   * @param aPoints  the points describing the ellipse
   * @param aEllipse the ellipse holding the center, semi major axis and semi minor axis
   */
  void updateEllipseFromPoints(ILcd2DEditablePointList aPoints, TLcdLonLatEllipse aEllipse) {
    // A null list leaves the ellipse as it is; a list with fewer than two points moves only the
    // center and zeroes rotation and both axes.
    if (aPoints != null) {
      if (aPoints.getPointCount() >= 1) {
        aEllipse.move2D(aPoints.getPoint(0));
      }
      if (aPoints.getPointCount() >= 2) {
        //geodesic azimuth between point 0 and 1, converted to degrees
        double rot_angle = aEllipse.getEllipsoid().forwardAzimuth2D(aPoints.getPoint(0), aPoints.getPoint(1)) * TLcdConstant.RAD2DEG;
        // Converts the azimuth to the ellipse rotation: an azimuth of 90 degrees gives rotation 0,
        // and an azimuth of 0 gives rotation 90.
        aEllipse.setRotAngle(90 - rot_angle);

        // Semi-major axis is the geodesic distance from center to point 1; point 2 adds only its
        // distance as the semi-minor axis, and its direction is ignored.
        double a = aEllipse.getEllipsoid().geodesicDistance(aPoints.getPoint(0), aPoints.getPoint(1));
        aEllipse.setA(a);
        if (aPoints.getPointCount() >= 3) {
          double b = aEllipse.getEllipsoid().geodesicDistance(aPoints.getPoint(0), aPoints.getPoint(2));
          aEllipse.setB(b);
        } else {
          aEllipse.setB(0);
        }

      } else {

        aEllipse.setRotAngle(0);
        aEllipse.setA(0);
        aEllipse.setB(0);
      }
    }
  }

  /**
   * Updates points from ellipse
   *
   * @param aEllipse the ellipse holding the center, semi major axis and semi minor axis
   * @param aPoints  the points describing the ellipse
   */
  private void updatePointsFromEllipse(TLcdLonLatEllipse aEllipse, ILcd2DEditablePointList aPoints) {
    // Reverses updateEllipseFromPoints for as many points as the list already has; it never adds
    // points.
    if (aPoints != null) {
      scratchPoint.move2D(aEllipse.getCenter());
      if (aPoints.getPointCount() >= 1) {
        aPoints.move2DPoint(0, aEllipse.getCenter().getX(), aEllipse.getCenter().getY());
      }
      if (aPoints.getPointCount() >= 2) {
        // Azimuth 90 minus rotation undoes the conversion in updateEllipseFromPoints, so point 1
        // returns to its own direction.
        aEllipse.getEllipsoid().geodesicPointSFCT(aEllipse.getCenter(), aEllipse.getA(), 90 - aEllipse.getRotAngle(), scratchPoint);
        aPoints.move2DPoint(1, scratchPoint.getX(), scratchPoint.getY());
      }
      if (aPoints.getPointCount() >= 3) {
        // Point 2 is placed 90 degrees clockwise from the semi-major direction; for rotation 0,
        // point 1 goes to azimuth 90 and point 2 to azimuth 180.
        aEllipse.getEllipsoid().geodesicPointSFCT(aEllipse.getCenter(), aEllipse.getB(), 180 - aEllipse.getRotAngle(), scratchPoint);
        aPoints.move2DPoint(2, scratchPoint.getX(), scratchPoint.getY());
      }
    }
  }


  /**
   * Applies whatever color and stroke were last set, ignoring the object and mode; before the
   * first paint both are null.
   */
  private class ColorStrokeStyle implements ILcdGXYPainterStyle {

    private Color color;
    private Stroke stroke;

    public ColorStrokeStyle() {
    }

    public void setColorAndStroke(Color aColor, Stroke aStroke) {
      color = aColor;
      stroke = aStroke;
    }

    @Override
    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
      aGraphics.setColor(color);
      ((Graphics2D) aGraphics).setStroke(stroke);
    }
  }
}
