/*
 * Paints, measures and edits a composite curve by passing each request to the painter and editor
 * that the providers return for each sub-curve, in list order. setObject stores the curve that
 * every other method reads through getObject, so it must be called first. The providers must also
 * be set, since the per-index lookups call them without null checks. Bounds, hit tests, cursors
 * and snapping combine or choose among the sub-curve results. editCurves picks one sub-curve to
 * edit, then updateConnectors re-links its neighbours through the connector provider.
 */
package com.luciad.view.gxy.editor;

import com.luciad.geometry.cartesian.TLcdCartesian;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.luciad.internal.shape.CurveUtil;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.connection.ConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ParameterizedCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.GXYProjection;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

abstract class CompositeCurvePainterBase implements ParameterizedCloneable, Cloneable {
  private static Logger sLogger = LoggerFactory.getLogger(CompositeCurvePainterBase.class.getName());

  /**
   * Reported as the event source in every property-change event fired here, so it need not be this
   * painter.
   */
  private Object source;
  private ILcdGXYPainterProvider<CompositeCurveElement> curveGXYPainterProvider;
  private GXYEditorProvider curveGXYEditorProvider;
  private ConnectorProvider curveConnectorProvider;
  private boolean drawCurveSeparators = false;

  /**
   * The composite curve set by setObject; transient, and read by every painting and editing method
   * through getObject.
   */
  private transient ILcdCompositeCurve curve;
  /**
   * Scratch bounds reused by boundsSFCT for each child and by anchorPointSFCT for the result;
   * clone replaces it in each copy.
   */
  private transient ILcd2DEditableBounds fWorkBounds = new TLcdXYBounds();

  protected CompositeCurvePainterBase(Object aSource) {
    source = aSource;
  }

  public void setSource(Object aSource) {
    source = aSource;
  }

  /**
   * Hook through which subclasses deliver the change events that the setters create only when a
   * value actually changes.
   */
  abstract void firePropertyChangeEvent(PropertyChangeEvent aEvent);

  public void setCurveGXYPainterProvider(ILcdGXYPainterProvider<CompositeCurveElement> aPainterProvider) {
    // Fires only on a real change by equals: null to null, or to an equal provider, fires nothing,
    // while a non-null provider replaced by null fires, since equals(null) is false.
    if (curveGXYPainterProvider != null && !curveGXYPainterProvider.equals(aPainterProvider) ||
        curveGXYPainterProvider == null && aPainterProvider != null) {
      ILcdGXYPainterProvider old = curveGXYPainterProvider;
      curveGXYPainterProvider = aPainterProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(source, "curveGXYPainterProvider", old, curveGXYPainterProvider));
    }
  }

  public ILcdGXYPainterProvider<CompositeCurveElement> getCurveGXYPainterProvider() {
    return curveGXYPainterProvider;
  }

  /**
   * Looks up the painter for sub-curve aCurveIndex and casts it to CompositeCurveElement; the
   * painter provider must be set and the index must lie within getCurves().
   */
  protected CompositeCurveElement getCurvePainter(ILcdCompositeCurve aCurve, int aCurveIndex) {
    return (CompositeCurveElement) getCurveGXYPainterProvider().getGXYPainter(aCurve.getCurves().get(aCurveIndex));
  }

  public void setCurveGXYEditorProvider(GXYEditorProvider aProvider) {
    if (curveGXYEditorProvider != null && !curveGXYEditorProvider.equals(aProvider) ||
        curveGXYEditorProvider == null && aProvider != null) {
      GXYEditorProvider oldProvider = curveGXYEditorProvider;
      curveGXYEditorProvider = aProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(source, "curveGXYEditorProvider", oldProvider, curveGXYEditorProvider));
    }
  }

  public GXYEditorProvider getCurveGXYEditorProvider() {
    return curveGXYEditorProvider;
  }

  /**
   * Same lookup through the editor provider; editCurves checks the returned editor for null before
   * using it.
   */
  protected ILcdGXYEditor getCurveEditor(ILcdCompositeCurve aCurve, int aCurveIndex) {
    return getCurveGXYEditorProvider().getGXYEditor(aCurve.getCurves().get(aCurveIndex));
  }

  public void setCurveConnectorProvider(ConnectorProvider aProvider) {
    // Same change test as the painter provider setter, so only a real change fires an event.
    if (curveConnectorProvider != null && !curveConnectorProvider.equals(aProvider) ||
        curveConnectorProvider == null && aProvider != null) {
      ConnectorProvider old = curveConnectorProvider;
      curveConnectorProvider = aProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(source, "curveConnectorProvider", old, curveConnectorProvider));
    }
  }

  public ConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  /**
   * Returns whether the painter {@link GXYPainter}, will draw lines between
   * the different curves this composite curve consists.
   *
   * @return <code>true</code> to draw a line at the point where curves connect,
   * <code>false</code> otherwise
   */
  public boolean isDrawCurveSeparators() {
    return drawCurveSeparators;
  }

  /**
   * Sets whether the <code>GXYPainter</code> will draw lines between
   * the different curves this composite curve consists.
   * <p/>
   * By default, this setting is set to <code>false</code>.
   *
   * @param aDrawLines <code>true</code> to draw a line at the point where curves connect,
   *                   <code>false</code> otherwise
   */
  public void setDrawCurveSeparators(boolean aDrawLines) {
    // Comparing the old and new flags means repeated calls with the same value fire no event.
    boolean old = drawCurveSeparators;
    drawCurveSeparators = aDrawLines;
    if (old != drawCurveSeparators) {
      firePropertyChangeEvent(new PropertyChangeEvent(source, "drawCurveSeparators", old, drawCurveSeparators));
    }
  }

  public void setObject(Object aObject) {
    // Null is accepted and clears the curve; any other non-composite object clears the stored
    // curve before throwing, so the previous object is not kept.
    if (aObject != null &&
        !(aObject instanceof ILcdCompositeCurve)) {
      curve = null;
      throw new IllegalArgumentException(
          "Composite curve painter can only paint ILcdCompositeCurve objects.");
    }
    curve = (ILcdCompositeCurve) aObject;
  }

  public final Object getObject() {
    return curve;
  }

  /**
   * Draws a short gray segment across the curve at aPoint2, perpendicular to the direction aAngle
   * (in degrees), and restores the graphics colour afterwards.
   */
  protected void drawSeparator(ILcdGXYContext aLabelContext, Graphics aGraphics, ILcdCompositeCurve aCurve, com.luciad.shape.ILcdPoint aPoint2, double aAngle) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    com.luciad.transformation.ILcdModelXYWorldTransformation xyworld = aLabelContext.getModelXYWorldTransformation();
    GXYProjection view = aLabelContext.getGXYViewXYWorldTransformation();

    // Compute view angle.
    ILcd2DEditablePoint p1 = aPoint2.cloneAs2DEditablePoint();
    // Stepping 1e-6 model units along the angle and transforming both points measures the
    // direction after the model-to-world transformation rather than assuming it.
    double a = Math.toRadians(aAngle);
    p1.translate2D(1e-6 * Math.cos(a), 1e-6 * Math.sin(a));
    MutablePoint2D tp1 = new MutablePoint2D();
    MutablePoint2D tp2 = new MutablePoint2D();
    xyworld.modelPoint2worldSFCT(aPoint2, tp1);
    xyworld.modelPoint2worldSFCT(p1, tp2);
    double dx_pixel = tp2.getX() - tp1.getX();
    double dy_pixel = tp2.getY() - tp1.getY();

    // Doubled pen join value, passed to getZoomLevelScale to size the separator.
    int join = aLabelContext.getGXYPen().getJoin() * 2;

    // Limit the line to take no more than the total bounds of the composite shape.
    ILcd2DEditableBounds world_bbox = new TLcdXYBounds();
    xyworld.modelBounds2worldSFCT(aCurve.getBounds(), world_bbox);
    double world_size = (world_bbox.getWidth() + world_bbox.getHeight()) * 0.5;
    // The half-length is min(getZoomLevelScale(join), world_size/2), with world_size the mean of
    // world width and height; dividing by the direction length normalises it. Example: a 40 by 20
    // world box gives world_size 30, capping the half-length at 15.
    double world_factor = Math.min(view.getZoomLevelScale(join), world_size * 0.5) / TLcdCartesian.distance2D(0.0, 0.0, dx_pixel, dy_pixel);

    // Rotating (dx, dy) to (dy, -dx) and (-dy, dx) gives two ends perpendicular to the direction;
    // direction (1, 0) yields ends offset by (0, -h) and (0, h) from tp1.
    MutablePoint2D s1 = new MutablePoint2D(tp1.getX() + dy_pixel * world_factor,
                                           tp1.getY() - dx_pixel * world_factor);
    MutablePoint2D s2 = new MutablePoint2D(tp1.getX() - dy_pixel * world_factor,
                                           tp1.getY() + dx_pixel * world_factor);
    MutablePoint2D d1 = new MutablePoint2D();
    MutablePoint2D d2 = new MutablePoint2D();
    // The world ends are projected to view coordinates before drawing.
    view.projectShape(s1, d1);
    view.projectShape(s2, d2);

    // Draw a line segment perpendicular to view angle.
    Color c = aGraphics.getColor();
    aGraphics.setColor(Color.GRAY);
    ((Graphics2D) aGraphics).draw(new Line2D.Double(d1.getX(), d1.getY(), d2.getX(), d2.getY()));
    aGraphics.setColor(c);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, Point aPoint) throws TLcdNoBoundsException {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // A single sub-curve supplies its own anchor; otherwise the centre of the combined bounds is
    // used, and an empty curve makes boundsSFCT throw.
    if (curve.getCurves().size() == 1) {
      getCurvePainter(curve, 0).anchorPointSFCT(aGraphics, aMode, aLabelContext, aPoint);
    } else {
      boundsSFCT(aGraphics, aMode, aLabelContext, fWorkBounds);
      // The int cast truncates, so bounds at (10, 20) sized 5 by 3 give the anchor (12, 21).
      aPoint.x = (int) (fWorkBounds.getLocation().getX() + fWorkBounds.getWidth() / 2.0);
      aPoint.y = (int) (fWorkBounds.getLocation().getY() + fWorkBounds.getHeight() / 2.0);
    }
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // True as soon as any sub-curve painter supports snapping, checked in list order.
    for (int i = 0; i < curve.getCurves().size(); i++) {
      if (getCurvePainter(curve, i).supportSnap(aGraphics, aLabelContext)) {
        return true;
      }
    }
    return false;
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // Returns the first non-null snap target in list order, so earlier sub-curves win where
    // several offer one.
    for (int i = 0; i < curve.getCurves().size(); i++) {
      Object snapTarget = getCurvePainter(curve, i).snapTarget(aGraphics, aLabelContext);
      if (snapTarget != null) {
        return snapTarget;
      }
    }
    return null;
  }

  /**
   * Unions the bounds of all sub-curves. A child that throws is skipped, and the method throws
   * only when no child succeeded, which includes an empty curve.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;
    boolean ok = false;
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    for (int i = 0; i < curve.getCurves().size(); i++) {
      ILcdGXYPainter painter = getCurvePainter(curve, i);

      try {
        painter.boundsSFCT(aGraphics, aMode, aLabelContext, fWorkBounds);
        ok = true;

        // Example: child bounds (0, 0, 10, 5) and (8, -2, 4, 4) give min (0, -2) and max (12, 5),
        // so width 12 and height 7.
        min_x = Math.min(min_x, fWorkBounds.getLocation().getX());
        min_y = Math.min(min_y, fWorkBounds.getLocation().getY());
        max_x = Math.max(max_x, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
        max_y = Math.max(max_y, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
      } catch (Exception e) {
        // Swallow exception. We will throw a GXYException if none of
        // the children calculated its bounds properly.
      }
    }

    if (!ok) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // aBounds is written only here, after the loop, so it may be fWorkBounds itself, as
    // anchorPointSFCT passes.
    aBounds.move2D(min_x, min_y);
    aBounds.setWidth(max_x - min_x);
    aBounds.setHeight(max_y - min_y);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // True if any sub-curve painter reports a touch in the given mode.
    for (int i = 0; i < curve.getCurves().size(); i++) {
      if (getCurvePainter(curve, i).isTouched(aGraphics, aMode, aLabelContext)) {
        return true;
      }
    }
    return false;
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // The first non-null cursor from the sub-curves in the unchanged mode wins.
    for (int i = 0; i < curve.getCurves().size(); i++) {
      Cursor cursor = getCurvePainter(curve, i).getCursor(aGraphics, aMode, aLabelContext);
      if (cursor != null) {
        return cursor;
      }
    }

    // With bit 0x80 set and no cursor found, retries once with 0x80 cleared and 0x40 set; for
    // example, mode 0x81 becomes 0x41.
    if ((aMode & 0x80) != 0) {
      aMode = (aMode & ~0x80) | 0x40;
      for (int i = 0; i < curve.getCurves().size(); i++) {
        Cursor cursor = getCurvePainter(curve, i).getCursor(aGraphics, aMode, aLabelContext);
        if (cursor != null) {
          return cursor;
        }
      }
    }
    return null;
  }

  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();
    return editCurves(curve, aGraphics, aMode, aLabelContext);
  }

  public boolean editCurves(ILcdCompositeCurve aCurve, Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    int curve_index = -1;
    // Any of bits 0x100, 0x200 or 0x400 makes this an insert, and an insert is offered only to the
    // last sub-curve's editor.
    boolean insert = (aMode & 0x200) != 0 ||
                     (aMode & 0x100) != 0 ||
                     (aMode & 0x400) != 0;
    List curves = aCurve.getCurves();

    // First find the appropriate sub curve.
    if (insert) {
      // With no sub-curves, curve_index stays -1 and the method returns false.
      if (curves.isEmpty()) {
        // cannot insert anything in empty curve
      } else {
        // We try to let the last curve handle the replacing or the insertion,
        // even if it is not touched.
        ILcdGXYEditor curve_editor = getCurveEditor(aCurve, curves.size() - 1);
        if (curve_editor != null && curve_editor.edit(aGraphics, aMode, aLabelContext)) {
          curve_index = curves.size() - 1;
        }
      }
    } else {
      // A drag counts as a move only when the context delta exceeds 2 pixels on either axis.
      boolean moved = Math.abs(aLabelContext.getDeltaX()) > 2 ||
                      Math.abs(aLabelContext.getDeltaY()) > 2;

      // With bit 0x40, the first touched sub-curve whose editor succeeds takes the edit; a touched
      // sub-curve whose editor fails does not stop the search.
      if ((aMode & 0x40) != 0) {

        // let a touched sub curve handle the edit
        boolean curve_touched = false;
        for (int i = 0; i < curves.size(); i++) {
          if (curve_index != -1) {
            break;
          }

          // Touch is tested with the fixed mode 66 whatever aMode is, while the editor receives
          // aMode itself.
          if (getCurvePainter(aCurve, i).isTouched(aGraphics, 66, aLabelContext)) {
            curve_touched = true;
            ILcdGXYEditor curve_editor = getCurveEditor(aCurve, i);
            if (curve_editor != null && curve_editor.edit(aGraphics, aMode, aLabelContext)) {
              curve_index = i;
            }
          }
        }

        // no sub curve touched: move the whole curve
        if (!curve_touched && moved) {
          // Reached only when nothing was touched and the pointer moved; curve_touched stays true
          // even if every touched editor failed, so that case moves nothing.
          if (CurveUtil.isAll2D(aCurve)) {
            CurveUtil.drawCurve(aCurve, aLabelContext, null);
          } else {
            sLogger.debug("Cannot translate curve: " + aCurve);
          }
          // we select the middle curve.
          curve_index = curves.size() / 2;
        }
      } else {
        // Otherwise each sub-curve is tested in order, and the first touched one whose editor
        // succeeds is used.
        for (int i = 0; i < curves.size(); i++) {
          if (curve_index != -1) {
            break;
          }

          ILcdGXYPainter curve_painter = getCurvePainter(aCurve, i);

          // Modes used to test and to edit the sub curve.
          int tmode = 35;
          int emode = 0;
          // A translate needs bit 0x80, more than one sub-curve and a move, and it sends 0x40
          // instead of 0x80. Example: aMode 0x80 with 3 sub-curves and a move gives tmode 35|0x40
          // and emode 0x40, but with one sub-curve tmode 35|0x80 and emode 0x80.
          boolean translate = (aMode & 0x80) != 0 && curves.size() > 1 && moved;
          if ((aMode & 0x40) != 0 || translate) {
            tmode |= 0x40;
            emode |= 0x40;
          }
          if ((aMode & 0x80) != 0 && !translate) {
            tmode |= 0x80;
            emode |= 0x80;
          }
          if (curve_painter != null &&
              curve_painter.isTouched(aGraphics, tmode, aLabelContext)) {
            ILcdGXYEditor curve_editor = getCurveEditor(aCurve, i);
            if (curve_editor != null && curve_editor.edit(aGraphics, emode, aLabelContext)) {
              curve_index = i;
            }
          }
        }
      }
    }

    // second update all connecting points
    if (curve_index != -1) {
      // Connectors are updated only after a sub-curve accepted the edit, using that sub-curve's
      // index.
      updateConnectors(aCurve, curve_index, insert, aLabelContext);
      return true;
    } else {
      return false;
    }
  }

  /**
   * True when the drag start point lies within the sensitivity distance of any of the four edges
   * of the padded bounds, including slightly past each edge's ends; false when no bounds can be
   * computed.
   */
  protected boolean isNearBounds(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    ILcdBounds bounds = getPaddedBounds(aGraphics, aLabelContext);
    if (bounds == null) {
      return false;
    }
    int a_max_screen_distance;
    com.luciad.shape.ILcdPoint location = bounds.getLocation();
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    final com.luciad.shape.ILcdPoint maxPoint = new MutablePoint2D(location.getX() + width, location.getY() + height);

    // Subtracting the delta gives the point where the drag began rather than the current pointer
    // position.
    int a_x = aLabelContext.getX() - aLabelContext.getDeltaX();
    int a_y = aLabelContext.getY() - aLabelContext.getDeltaY();

    GXYPen copy = aLabelContext.getGXYPen();
    int joinF = copy.getJoin();
    // Tolerance in pixels from ShapeRenderState for this context and the pen's join value.
    a_max_screen_distance = ShapeRenderState.getSensitivity(aLabelContext, joinF);

    // conditions for partial near a bounds
    boolean near_x = a_x >= location.getX() - a_max_screen_distance && a_x <= maxPoint.getX() + a_max_screen_distance;
    boolean near_y = a_y >= location.getY() - a_max_screen_distance && a_y <= maxPoint.getY() + a_max_screen_distance;
    // Each edge test needs closeness on one axis and being inside the expanded range on the other;
    // a vertical edge, for example, also needs near_y.
    boolean near_bounds_x1 = near_y && Math.abs(location.getX() - a_x) <= a_max_screen_distance;
    boolean near_bounds_y1 = near_x && Math.abs(location.getY() - a_y) <= a_max_screen_distance;
    boolean near_bounds_x2 = near_y && Math.abs(maxPoint.getX() - a_x) <= a_max_screen_distance;
    boolean near_bounds_y2 = near_x && Math.abs(maxPoint.getY() - a_y) <= a_max_screen_distance;

    return near_bounds_x1 || near_bounds_x2 || near_bounds_y1 || near_bounds_y2;
  }

  /**
   * Computes bounds in the fixed mode 16 and moves the minimum corner out by 1 on each axis;
   * returns null instead of throwing when no sub-curve yields bounds.
   */
  protected ILcdBounds getPaddedBounds(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    try {
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      this.boundsSFCT(aGraphics, 16, aLabelContext, bounds);
      double minX = bounds.getLocation().getX();
      double minY = bounds.getLocation().getY();
      double maxX = bounds.getLocation().getX() + bounds.getWidth();
      double maxY = bounds.getLocation().getY() + bounds.getHeight();
      if (bounds.getLocation().getX() == minX) {
        minX -= 1;
      }
      if (bounds.getLocation().getY() == minY) {
        minY -= 1;
      }
      if (bounds.getLocation().getX() + bounds.getWidth() == minX) {
        maxX += 1;
      }
      if (bounds.getLocation().getY() + bounds.getHeight() == minY) {
        maxY += 1;
      }
      bounds.move2D(minX, minY);
      bounds.setWidth(maxX - minX);
      bounds.setHeight(maxY - minY);
      return bounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * Updates all connectors that are touched by the curve at a given
   * index.
   *
   * @param aCurve     the curve to update all connectors for
   * @param aEdtedCurveIndex the index of the curve delivering all connection points
   * @param aInsert    true if a curve in inserted in the composite
   * @param aLabelContext the current label context
   */
  protected void updateConnectors(ILcdCompositeCurve aCurve, int aEdtedCurveIndex, boolean aInsert, ILcdGXYContext aLabelContext) {
    // Passes the flattened sub-curve list, the edited index and the connector provider; the flag
    // after the index is true only for a non-insert edit of an AreaShape.
    CurveUtil.drawCurveList(CurveUtil.flattenCurves(aCurve),
                            aEdtedCurveIndex,
                            !aInsert && (aCurve instanceof AreaShape),
                            getCurveConnectorProvider(),
                            aLabelContext.getGXYLayer().getModel().getModelReference());
  }

  public int getCreationClickCount() {
    // With no sub-curves the result stays -2; otherwise it is the larger of -2 and the last
    // sub-curve editor's count.
    int result = -2;
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    if (curve.getCurves().size() > 0) {
      ILcdGXYEditor last_curve_editor = getCurveEditor(curve,
                                                   curve.getCurves().size() - 1);
      result = Math.max(result, last_curve_editor.getCreationClickCount());
    }

    return result;
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();

    // Stops at the first accepting editor, so later editors are not asked.
    for (int i = 0; i < curve.getCurves().size(); i++) {
      // If even one edited curve accepts its snap target,
      // then the whole curve accepts its snap target.
      if (getCurveEditor(curve, i).acceptSnapTarget(aGraphics, aLabelContext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Seeds the path with the first sub-curve's start point, then lets each sub-curve painter append
   * its part in list order; returns false, with no part appended, if that start point is out of
   * bounds.
   */
  public boolean buildGeneralPath(ILcdCompositeCurve aCurve, ILcdGXYContext aLabelContext, int aMode, GXYNavigationState aState, boolean aRedo) {
    List curves = aCurve.getCurves();
    GXYPen gxygxyPen = aLabelContext.getGXYPen();

    for (int i = 0; i < curves.size(); ++i) {
      ILcdCurve subcurve = (ILcdCurve) curves.get(i);
      if (i == 0) {
        try {
          gxygxyPen.paint(subcurve.getStartPoint(), aLabelContext.getModelXYWorldTransformation());
          MutablePoint2D p = new MutablePoint2D();
          // The start point is transformed to world coordinates again for aState.zoomBy.
          aLabelContext.getModelXYWorldTransformation().modelPoint2worldSFCT(subcurve.getStartPoint(), p);
          aState.zoomBy(p.getX(), p.getY());
        } catch (TLcdOutOfBoundsException e) {
          sLogger.debug("Out of bounds exception while drawing curve ", aCurve);
          return false;
        }
      }
      CompositeCurveElement painter = getCurvePainter(aCurve, i);
      painter.appendGeneralPath(aLabelContext, aMode, aState);
    }
    // aState.redo runs once after all parts are appended; an empty curve still returns true.
    if (aRedo) {
      aState.redo();
    }
    return true;
  }

  /**
   * Same order as buildGeneralPath, but the first start point is painted with both
   * transformations, and aLabelGeometry is scaled once by the pen's stroke width and height.
   */
  public boolean buildAWTPath(ILcdCompositeCurve aCurve, ILcdGXYContext aLabelContext, int aMode, LabelGeometry aLabelGeometry, boolean aEndUpdate) {
    List curves = aCurve.getCurves();
    GXYPen gxyPen = aLabelContext.getGXYPen();

    for (int i = 0; i < curves.size(); ++i) {
      ILcdCurve subcurve = (ILcdCurve) curves.get(i);
      if (i == 0) {
        try {
          gxyPen.paint(subcurve.getStartPoint(), aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation());
          aLabelGeometry.scaleBy(gxyPen.getStrokeWidthValue(), gxyPen.getStrokeHeightValue());
        } catch (TLcdOutOfBoundsException e) {
          sLogger.debug("Out of bounds exception while drawing curve ", aCurve);
          return false;
        }
      }
      CompositeCurveElement painter = getCurvePainter(aCurve, i);
      painter.appendAWTPath(aLabelContext, aMode, aLabelGeometry);
    }

    // endUpdate runs only when requested, after every part is appended.
    if (aEndUpdate) {
      aLabelGeometry.endUpdate();
    }
    return true;
  }

  @Override
  public Object clone(Map aIdentityHashMap) {
    // The identity map makes each object in one copy graph clone once: a painter already copied is
    // returned from the map.
    CompositeCurvePainterBase copy = (CompositeCurvePainterBase) aIdentityHashMap.get(this);
    if (copy == null) {
      try {
        copy = (CompositeCurvePainterBase) super.clone();
      } catch (CloneNotSupportedException e) {
        // A clone failure is logged and reported as null.
        sLogger.error(e.getMessage(), e);
        return null;
      }
      // The copy is registered before the providers are cloned, so any lookup of this painter in
      // the same map during provider cloning finds the copy.
      aIdentityHashMap.put(this, copy);

      if (curveGXYPainterProvider != null) {
        // Providers that accept the map share it; others use plain clone, as the connector
        // provider does.
        copy.curveGXYPainterProvider = (ILcdGXYPainterProvider) (curveGXYPainterProvider instanceof ParameterizedCloneable ? ((ParameterizedCloneable) curveGXYPainterProvider).clone(aIdentityHashMap) : curveGXYPainterProvider.clone());
      }

      if (curveGXYEditorProvider != null) {
        copy.curveGXYEditorProvider = (GXYEditorProvider) (curveGXYEditorProvider instanceof ParameterizedCloneable ? ((ParameterizedCloneable) curveGXYEditorProvider).clone(aIdentityHashMap) : curveGXYEditorProvider.clone());
      }

      if (curveConnectorProvider != null) {
        copy.curveConnectorProvider = (ConnectorProvider) curveConnectorProvider.clone();
      }
    }

    // reinitialize transient field.
    copy.fWorkBounds = new TLcdXYBounds();
    // fWorkBounds is replaced above on every return, even for a copy taken from the map, so no two
    // instances share scratch bounds.
    return copy;
  }

  @Override
  public Object clone() {
    // Starts a fresh identity map, so each top-level clone is independent.
    return clone(new IdentityHashMap());
  }

}
