package com.luciad.internal.lucy.addons.map;

import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

/**
 * GXY painter for the overview of the active map. This painter allows you to adjust the overview to
 * make it show the contents of the current map.
 */
public class MapOverviewPainter<T extends ILcdView, S> extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPainterProvider {

  /**
   * Not final because setClassTraceOn replaces it, which affects every instance.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(MapOverviewPainter.class.getName());

  public static final int ONE_CLICK = 0;
  public static final int TWO_CLICK = 1;

  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Shared scratch point: getSlaveViewPoint, getTranslatedWorldOrigin and computeScale all
   * overwrite it, so a Point returned by getSlaveViewPoint is only valid until the next such call.
   */
  private final Point slaveViewPoint = new Point();
  private final Point dragPoint = new Point();
  private final OverviewPolygonSupport<T, S> overviewSupport;

  private final TLcdGXYContext tempContext = new TLcdGXYContext();
  private final TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
  private final TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private T view;

  private boolean antiAliasingEnabled = true;

  // the clickMode determines the way the scale is computed for the overview
  private int clickMode = TWO_CLICK; // use TWO_CLICK by default

  // temporary caches
  private TLcdXYZPoint viewCenter = new TLcdXYZPoint();
  private TLcdXYPoint anchorWorldPoint = new TLcdXYPoint();
  private TLcdXYPoint cursorWorldPoint = new TLcdXYPoint();
  private TLcdXYBounds dragBounds = new TLcdXYBounds();
  private Rectangle viewBounds = new Rectangle();
  private TLinMapOverviewDefaultLineStyle activeMapLineStyle;
  private TLinMapOverviewDefaultLineStyle defaultLineStyle;

  private ILcyLucyEnv fLucyEnv;
  private ILcdFilter<T> viewFilter;
  private Class<T> viewClass;

  /**
   * Creates a new MapOverviewPainter.
   * @param aLucyEnv              Lucy's environment
   * @param aMapOverviewSupport   a OverviewPolygonSupport object that implements an algorithm for computing the overview polygon to paint.
   * @param aViewFilter           a filter used to select the views for which this painter can be used
   * @param aViewClass            the class for which this painter can be used.
   */
  public MapOverviewPainter(ILcyLucyEnv aLucyEnv,
                            OverviewPolygonSupport<T, S> aMapOverviewSupport,
                            ILcdFilter<T> aViewFilter,
                            Class<T> aViewClass) {
    viewFilter = aViewFilter;
    viewClass = aViewClass;
    // No line style on the delegate. Styling comes from getLineStyle in paintPolygon.
    pointListPainter.setLineStyle(null);
    // The selection icon is the same object, so selected and unselected overviews look alike.
    iconPainter.setIcon(new CrosshairIcon(10.0));
    iconPainter.setSelectionIcon(iconPainter.getIcon());
    overviewSupport = aMapOverviewSupport;
    fLucyEnv = aLucyEnv;
  }

  // Implementations of the ILcdGXYPainter interface

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    boolean touched = false;
    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      // A plain selection check also checks the body
      if (aMode == 64) {
        aMode |= 1;
      }
      ILcdGXYPainter painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);
      if (painter == iconPainter) {
        return painter.isTouched(aGraphics, aMode, aGXYContext);
      }
      // Bit 2 is cleared so the polygon painter tests only the body. The vertex and center handles
      // are tested separately below.
      if (painter.isTouched(aGraphics, aMode & ~2, aGXYContext)) {
        touched = true;
      } else if ((aMode & 2) > 0) {
        touched = (findTouchedVertex(aMode, aGXYContext) >= 0 || isNearPoint(getSlaveViewPoint(aGXYContext), aGXYContext));
      }
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
    return touched;
  }

  private int findTouchedVertex(int aMode, ILcdGXYContext aGXYContext) {
    int touchedPoint = -1;
    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      pointListPainter.setObject(polygon.getBoundsVertices());
      touchedPoint = pointListPainter.getTouchedPoint(aGXYContext);
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
    return touchedPoint;
  }

  private boolean isNearPoint(Point aPoint, ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    // Tests the position where the drag started, not the current one. A drag that began on the
    // handle therefore keeps counting as near it while the mouse moves away.
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    // Inclusive square box of 2 * sensitivity + 1 pixels around the point.
    return ((x >= aPoint.getX() - sensitivity) &&
            (y >= aPoint.getY() - sensitivity) &&
            (x <= aPoint.getX() + sensitivity) &&
            (y <= aPoint.getY() + sensitivity));
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    ILcdGXYPainter painter = pointListPainter; // default
    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      // On failure the default polygon painter remains in use.
      painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);
    } catch (TLcdOutOfBoundsException e) {
    }

    if (painter != iconPainter && (aMode & 2) > 0) {
      boolean pointTouched = (findTouchedVertex(aMode, aGXYContext) >= 0);
      if (pointTouched) {
        return (crosshairCursor);
      }
      try {
        if (isNearPoint(getSlaveViewPoint(aGXYContext), aGXYContext)) {
          return (CursorUtil.getMoveCursor());
        }
      } catch (TLcdOutOfBoundsException cce) {
        logger.trace(() -> "Exception", cce);
      }
    }
    // The move cursor appears only when the body is touched and bit 0x40 is set.
    if (painter.isTouched(aGraphics, aMode, aGXYContext) && (aMode & 0x40) > 0) {
      return (CursorUtil.getMoveCursor());
    }

    return null;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    boolean antialias = false;
    Object old_aa_value = null;

    if (isAntiAliasing() && aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      old_aa_value = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      // The null hint is replaced by a concrete value so the finally block restores something
      // defined.
      if (old_aa_value == null) {
        old_aa_value = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
      }
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
      antialias = true;
    }

    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);

      // Determine which painter (pointListPainter or iconPainter) will paint
      ILcdGXYPainter painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);

      // Paint the Polygon associated with the given view
      if ((aMode & 0x100) > 0) {
        paintPolygon(polygon, aGraphics, aMode, aGXYContext);
      } else if ((aMode & 0x11) > 0) {
        // Order sets priority: a vertex rescales first, then the center handle translates, then
        // the body translates only when bit 0x40 is set.
        if (painter != iconPainter && findTouchedVertex(aMode, aGXYContext) >= 0) {
          // If the mouse is over one of the vertices, paint the rescaled overview
          paintScaledOverview(aGraphics, aMode, aGXYContext);
        } else if (painter != iconPainter && isNearPoint(getSlaveViewPoint(aGXYContext), aGXYContext)) {
          // If the mouse is near the center point, paint as if the polygon will be moved
          paintTranslatedOverview(aGraphics, aMode, aGXYContext);
        } else if (isTouched(aGraphics, aMode, aGXYContext)) {
          if ((aMode & 0x40) > 0) {
            // If the mouse is over the slave view, paint as if the slave view will be moved
            paintTranslatedOverview(aGraphics, aMode, aGXYContext);
          }
        } else {
          paintPolygon(polygon, aGraphics, aMode, aGXYContext);
        }
      }
      // Handles are drawn only for the polygon painter, never for the icon.
      if ((aMode & 2) > 0 && painter != iconPainter) {
        Point viewOrigin = getSlaveViewPoint(aGXYContext);
        aGXYContext.getGXYPen().drawHotPoint((int) viewOrigin.getX(), (int) viewOrigin.getY(), aGraphics);
        drawVertexHotPoints(polygon.getBoundsVertices(), aGraphics, aGXYContext);
      }
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    } finally {
      // reset anti-aliasing rendering hint to what it used to be
      if (antialias) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old_aa_value);
      }
    }
  }

  private void paintScaledOverview(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Compute the scale the way the edit method would
    double newscale = computeScale(aGXYContext);

    // Compute a polygon based on the new scale
    OverviewPolygon newPolygon = overviewSupport.computePolygonAtOrigin(aGXYContext.getModelXYWorldTransformation(),
                                                                        overviewSupport.getViewTransformation(view),
                                                                        view,
                                                                        overviewSupport.getViewOrigin(view),
                                                                        newscale);
    // The preview is painted through tempContext rather than aGXYContext. The view and layer are
    // cleared afterwards so the shared context does not keep references to them.
    tempContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
    // paint it
    paintPolygon(newPolygon, aGraphics, aMode, tempContext);
    tempContext.setGXYView(null);
    tempContext.setGXYLayer(null);
  }

  private void paintTranslatedOverview(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {

    // Compute the slave's new origin, based on the current dragDelta
    ILcdPoint newWorldOrigin = getTranslatedWorldOrigin(aGXYContext);
    // Nothing is painted if no translated origin could be computed.
    if (newWorldOrigin == null) {
      return;
    }
    OverviewPolygon newPolygon = overviewSupport.computePolygonAtOrigin(aGXYContext.getModelXYWorldTransformation(),
                                                                        overviewSupport.getViewTransformation(view),
                                                                        view,
                                                                        newWorldOrigin,
                                                                        overviewSupport.getViewScale(view));
    tempContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());

    // Draw a line between the original center point and the new center point
    aGraphics.setColor(Color.blue);
    try {
      Point center = getSlaveViewPoint(aGXYContext);
      aGraphics.drawLine((int) center.getX(),
                         (int) center.getY(),
                         (int) center.getX() + aGXYContext.getDeltaX(),
                         (int) center.getY() + aGXYContext.getDeltaY());
      if ((aMode & 2) > 0) {
        aGXYContext.getGXYPen().drawHotPoint((int) center.getX() + aGXYContext.getDeltaX(),
                                             (int) center.getY() + aGXYContext.getDeltaY(),
                                             aGraphics);
      }
    } catch (TLcdOutOfBoundsException e1) { // can't paint center point
    }
    paintPolygon(newPolygon, aGraphics, aMode, tempContext);
    tempContext.setGXYView(null);
    tempContext.setGXYLayer(null);
  }

  private void paintPolygon(OverviewPolygon aPolygon, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (aPolygon != null) {
      if (getLineStyle() != null) {
        getLineStyle().setupGraphics(aGraphics, aPolygon, aMode, aGXYContext);
      }
      // Paint the Polygon associated with the given view
      int mode = aMode & ~2 & ~0x100;
      ILcdGXYPainter painter = selectPainter(aPolygon, aGraphics, aMode, aGXYContext);
      painter.paint(aGraphics, mode, aGXYContext);
    }
  }

  // Sets the polygon on the point list painter and picks the line style for the view.
  // If the painted bounds are too small, the icon painter is used instead.
  ILcdGXYPainter selectPainter(OverviewPolygon aPolygon, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // Assign the polygon
    pointListPainter.setObject(aPolygon);

    ILcyGenericMapComponent activeMapComponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
    // Needs a non-null view. setObject sets view to null for objects it rejects.
    if (activeMapComponent != null && view.equals(fLucyEnv.getCombinedMapManager().getActiveMapComponent().getMainView())) {
      setLineStyle(activeMapLineStyle);
    } else {
      setLineStyle(defaultLineStyle);
    }

    try {
      // Fills the shared dragBounds field with the polygon's painted bounds. handleCreationClick
      // and computePolygon also reuse dragBounds as the anchor-to-cursor rectangle, so the
      // contents from either use do not survive a call to this method.
      pointListPainter.boundsSFCT(aGraphics, 1, aGXYContext, dragBounds);

      // If height or width is too small to provide neat user interaction, switch to have an Icon operate as a handle for the overview
      if (dragBounds.getWidth() < 20
          || dragBounds.getHeight() < 20) {

        // Assign the polygon to the iconPainter
        iconPainter.setObject(aPolygon);
        return iconPainter;
      }

    } catch (TLcdNoBoundsException nbe) {
      // ignored
    }
    return pointListPainter;

  }

  /**
   * Draw the "hotpoints" located at each vertex of the polygon.
   */
  private void drawVertexHotPoints(ILcdPointList aVertexPointList, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    try {
      for (int i = 0; i < aVertexPointList.getPointCount(); i++) {
        aGXYContext.getGXYPen().drawHotPoint(aVertexPointList.getPoint(i),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation(),
                                             aGraphics);
      }
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
  }

  // Implementation of the ILcdGXYEditor interface

  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // Any of the bits 0x100, 0x200 or 0x400 routes the call to creation handling instead of
      // moving or scaling.
      if ((aMode & 0x700) > 0) {
        return handleCreationClick(aMode, aGXYContext);
      }

      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      ILcdGXYPainter painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);

      if (painter != iconPainter) {
        if (findTouchedVertex(aMode, aGXYContext) >= 0) {
          return applyScale(aGXYContext);
        }
        if (isNearPoint(getSlaveViewPoint(aGXYContext), aGXYContext)) {
          return applyTranslation(aGXYContext);
        }
      }
      if (aMode == 64) {
        aMode |= 1;
      }
      if (painter.isTouched(aGraphics, aMode, aGXYContext) && (aMode & 0x40) > 0) {
        return applyTranslation(aGXYContext);
      }
      return true;
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
      return false;
    }
  }

  private boolean handleCreationClick(int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    switch (clickMode) {
      case ONE_CLICK:
        // USES ONE CLICK TO SETUP THE ORIGIN
        // compute the view Point closest to the click position
        TLcdXYPoint newWorldOrigin = new TLcdXYPoint();
        overviewSupport.convertOverviewPointToSlave(new Point(aGXYContext.getX(), aGXYContext.getY()),
                                                    newWorldOrigin,
                                                    aGXYContext.getModelXYWorldTransformation(),
                                                    aGXYContext.getGXYViewXYWorldTransformation(),
                                                    aGXYContext.getGXYView().getXYWorldReference(),
                                                    overviewSupport.getViewXYWorldReference(view),
                                                    view);
        // move the corresponding view such that it is centered around this point
        overviewSupport.setViewOrigin(newWorldOrigin, view);
        break;
      case TWO_CLICK:
        // USES TWO CLICKS FOR ZOOMING IN
        if ((aMode & 0x200) == 0
            && (aMode & 0x100) == 0) {
          if ((aMode & 0x400) != 0) {
            // The second click completes the area to zoom to
            overviewSupport.convertOverviewPointToSlave(new Point(aGXYContext.getX(), aGXYContext.getY()),
                                                        cursorWorldPoint,
                                                        aGXYContext.getModelXYWorldTransformation(),
                                                        aGXYContext.getGXYViewXYWorldTransformation(),
                                                        aGXYContext.getGXYView().getXYWorldReference(),
                                                        overviewSupport.getViewXYWorldReference(view),
                                                        view);
            // Builds the rectangle from the anchor to the cursor. Starting at zero size and then
            // including the cursor yields valid bounds for a drag in any direction.
            dragBounds.move2D(anchorWorldPoint);
            dragBounds.setWidth(0.);
            dragBounds.setHeight(0.);
            dragBounds.setToIncludePoint2D(cursorWorldPoint);
            // compute the corresponding zoom factor to show this area
            overviewSupport.computeViewBounds(dragBounds, viewBounds, overviewSupport.getViewTransformation(view));
            // put the new center point at center of the area
            cursorWorldPoint.move2D(dragBounds.getLocation().getX() + dragBounds.getWidth() / 2.,
                                    dragBounds.getLocation().getY() + dragBounds.getHeight() / 2.);
            // zoom such that this area will cover entire view.
            double new_scale = overviewSupport.getViewScale(view) * Math.min(overviewSupport.getViewWidth(view) / viewBounds.getWidth(),
                                                                             overviewSupport.getViewHeight(view) / viewBounds.getHeight());
            overviewSupport.setViewOrigin(cursorWorldPoint, view);
            overviewSupport.setViewScale(new_scale, view);
          }
          break;
        }
        // The first click sets the anchor point of the area
        overviewSupport.convertOverviewPointToSlave(new Point(aGXYContext.getX(), aGXYContext.getY()),
                                                    anchorWorldPoint,
                                                    aGXYContext.getModelXYWorldTransformation(),
                                                    aGXYContext.getGXYViewXYWorldTransformation(),
                                                    aGXYContext.getGXYView().getXYWorldReference(),
                                                    overviewSupport.getViewXYWorldReference(view),
                                                    view);
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Compute a new scale for aGXYContext, apply it to the appropriate view and
   * return true.
   */
  private boolean applyScale(ILcdGXYContext aGXYContext) {
    // The scale is computed the same way as in paintScaledOverview, so the result matches the
    // preview.
    double newScale = computeScale(aGXYContext);
    overviewSupport.setViewScale(newScale, view);
    return true;
  }

  /**
   * Compute a new origin for the map and set it to the view.
   * Returns false if no new origin could be computed.
   */
  private boolean applyTranslation(ILcdGXYContext aGXYContext) {
    ILcdPoint newWorldOrigin = getTranslatedWorldOrigin(aGXYContext);
    if (newWorldOrigin == null) {
      return false;
    }
    // move the corresponding view origin to the new origin
    overviewSupport.setViewOrigin(newWorldOrigin, view);
    return true;
  }

  /**
   * Calculates and returns the screen coordinates of the center point of a given view. The
   * computed point is stored in the internal field <code>slaveViewPoint</code>.
   */
  protected Point getSlaveViewPoint(ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Converts the center of the view, at pixel (width / 2, height / 2), to world and then to
    // overview screen coordinates. The result overwrites viewCenter and slaveViewPoint.
    overviewSupport.convertViewPointToWorld(new Point(overviewSupport.getViewWidth(view) / 2, overviewSupport.getViewHeight(view) / 2),
                                            viewCenter,
                                            overviewSupport.getViewTransformation(view));
    overviewSupport.convertSlavePointToOverview(viewCenter,
                                                slaveViewPoint,
                                                aGXYContext.getModelXYWorldTransformation(),
                                                aGXYContext.getGXYViewXYWorldTransformation(),
                                                aGXYContext.getGXYView().getXYWorldReference(),
                                                overviewSupport.getViewXYWorldReference(view),
                                                view);
    return slaveViewPoint;
  }

  /**
   * Translates the old origin of the given view according to the offset in <code>aGXYContext</code>.
   */
  protected ILcdPoint getTranslatedWorldOrigin(ILcdGXYContext aGXYContext) {
    // compute the corresponding view Point closest to the drop position
    ILcdPoint slaveWorldOrigin = overviewSupport.getViewOrigin(view);

    // Compute the slave's new origin, based on the current dragDelta
    TLcdXYPoint newWorldOrigin = null;
    try {
      // Uses the view origin rather than the view center, and overwrites slaveViewPoint.
      overviewSupport.convertSlavePointToOverview(slaveWorldOrigin,
                                                  slaveViewPoint,
                                                  aGXYContext.getModelXYWorldTransformation(),
                                                  aGXYContext.getGXYViewXYWorldTransformation(),
                                                  aGXYContext.getGXYView().getXYWorldReference(),
                                                  overviewSupport.getViewXYWorldReference(view),
                                                  view);
      // The int casts truncate the converted position before the drag delta is added.
      dragPoint.move((int) slaveViewPoint.getX() + aGXYContext.getDeltaX(),
                     (int) slaveViewPoint.getY() + aGXYContext.getDeltaY());
      newWorldOrigin = new TLcdXYPoint();
      overviewSupport.convertOverviewPointToSlave(dragPoint,
                                                  newWorldOrigin,
                                                  aGXYContext.getModelXYWorldTransformation(),
                                                  aGXYContext.getGXYViewXYWorldTransformation(),
                                                  aGXYContext.getGXYView().getXYWorldReference(),
                                                  overviewSupport.getViewXYWorldReference(view),
                                                  view);
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
    // Null when a conversion failed. Callers then skip the move.
    return newWorldOrigin;
  }

  /**
   * Computes the new scale of the map according to the event in <code>aGXYContext</code>.
   */
  protected double computeScale(ILcdGXYContext aGXYContext) {
    ILcdPoint slaveWorldOrigin = overviewSupport.getViewOrigin(view);

    double newscale = overviewSupport.getViewScale(view);
    try {
      overviewSupport.convertSlavePointToOverview(slaveWorldOrigin,
                                                  slaveViewPoint,
                                                  aGXYContext.getModelXYWorldTransformation(),
                                                  aGXYContext.getGXYViewXYWorldTransformation(),
                                                  aGXYContext.getGXYView().getXYWorldReference(),
                                                  overviewSupport.getViewXYWorldReference(view),
                                                  view);

      // Compute the distance between the old cursor and the Center point,
      int x = aGXYContext.getX() - aGXYContext.getDeltaX();
      int y = aGXYContext.getY() - aGXYContext.getDeltaY();
      // Scales by the ratio of the press distance to the current distance from the center. For
      // example, pressing 100 px from the center and dragging to 50 px gives factor 2, so the
      // scale doubles. A current distance of 0 makes the factor infinite, or NaN when both
      // distances are 0.
      double orig_distance = Math.sqrt(Math.pow(x - slaveViewPoint.getX(), 2) +
                                       Math.pow(y - slaveViewPoint.getY(), 2));

      double new_distance = Math.sqrt(Math.pow(aGXYContext.getX() - slaveViewPoint.getX(), 2) +
                                      Math.pow(aGXYContext.getY() - slaveViewPoint.getY(), 2));

      double factor = orig_distance / new_distance;
      newscale = newscale * factor;
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
    return newscale;
  }

  /**
   * Computes the overview polygon and returns it.
   */
  protected OverviewPolygon computePolygon(int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // With bit 0x100 set, the polygon previews the area between the anchor and the cursor instead
    // of the view's current extent.
    if ((aMode & 0x100) != 0) {
      // compute the view Point closest to the click position
      overviewSupport.convertOverviewPointToSlave(new Point(aGXYContext.getX(), aGXYContext.getY()),
                                                  cursorWorldPoint,
                                                  aGXYContext.getModelXYWorldTransformation(),
                                                  aGXYContext.getGXYViewXYWorldTransformation(),
                                                  aGXYContext.getGXYView().getXYWorldReference(),
                                                  overviewSupport.getViewXYWorldReference(view),
                                                  view);
      // Same anchor-to-cursor rectangle construction as in handleCreationClick, so the preview
      // matches the area that will be applied.
      dragBounds.move2D(anchorWorldPoint);
      dragBounds.setWidth(0.);
      dragBounds.setHeight(0.);
      dragBounds.setToIncludePoint2D(cursorWorldPoint);
      // compute the view area covered by the dragged bounds
      overviewSupport.computeViewBounds(dragBounds, viewBounds, overviewSupport.getViewTransformation(view));
      return overviewSupport.computePolygonForRectangle(aGXYContext.getModelXYWorldTransformation(),
                                                        overviewSupport.getViewTransformation(view),
                                                        overviewSupport.getViewXYWorldReference(view),
                                                        viewBounds);
    } else {
      return overviewSupport.computeOverviewPolygon(aGXYContext.getModelXYWorldTransformation(),
                                                    overviewSupport.getViewTransformation(view),
                                                    view);
    }
  }

  // ILcdGXYEditorProvider and ILcdGXYPainterProvider implementations

  public String getDisplayName() {
    return "Overview Painter";
  }

  public void addPropertyChangeListener(PropertyChangeListener propertychangelistener) {
    pointListPainter.addPropertyChangeListener(propertychangelistener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertychangelistener) {
    pointListPainter.removePropertyChangeListener(propertychangelistener);
  }

  public TLcdGXYPointListPainter getPointListPainter() {
    return pointListPainter;
  }

  public void setObject(Object aObject) {
    if (isViewAccepted(aObject)) {
      // Rejected objects clear the view. The painting and editing methods dereference view, so
      // they require an accepted object first.
      view = (T) aObject;
    } else {
      view = null;
    }
  }

  private boolean isViewAccepted(Object aObject) {
    return viewClass.isInstance(aObject) && viewFilter.accept(viewClass.cast(aObject));
  }

  public Object getObject() {
    return view;
  }

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (isViewAccepted(aObject)) {
      setObject(aObject);
      // One instance serves every accepted view by rebinding the single view field, so it reflects
      // whichever view was requested last.
      return this; // the painter will be the same for all views
    } else {
      return null;
    }
  }

  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (isViewAccepted(aObject)) {
      setObject(aObject);
      return this; // the editor will be the same for all views
    } else {
      return null;
    }
  }

  //Additional Handle Methods
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      ILcdGXYPainter painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);
      painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
      // Out-of-bounds failures surface as TLcdNoBoundsException. A TLcdNoBoundsException from the
      // delegate is only logged, leaving aPointSFCT unchanged.
      throw new TLcdNoBoundsException("Out of bounds getting Polygon:" + e.getMessage());
    } catch (TLcdNoBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      OverviewPolygon polygon = computePolygon(aMode, aGXYContext);
      ILcdGXYPainter painter = selectPainter(polygon, aGraphics, aMode, aGXYContext);
      painter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
    } catch (TLcdOutOfBoundsException e) {
      logger.trace(() -> "Exception", e);
      // As in anchorPointSFCT: out-of-bounds becomes TLcdNoBoundsException, and the delegate's own
      // exception is swallowed, so aBoundsSFCT may be left untouched.
      throw new TLcdNoBoundsException("Out of bounds getting Polygon:" + e.getMessage());
    } catch (TLcdNoBoundsException e) {
      logger.trace(() -> "Exception", e);
    }
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  public int getCreationClickCount() {
    // Click count follows clickMode: 2 for TWO_CLICK, 1 for ONE_CLICK, and 0 for any other value.
    return (clickMode == TWO_CLICK ? 2 : (clickMode == ONE_CLICK ? 1 : 0));
  }

  public boolean isAntiAliasing() {
    return antiAliasingEnabled;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    this.antiAliasingEnabled = aAntiAliasing;
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return logger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger for all instances.
    logger = TLinFilteredLogger.setClassTraceOn(logger, aClassTraceOn);
  }

  public void setActiveMapLineStyle(TLinMapOverviewDefaultLineStyle aActiveMapLineStyle) {
    activeMapLineStyle = aActiveMapLineStyle;
  }

  public void setDefaultLineStyle(TLinMapOverviewDefaultLineStyle aDefaultLineStyle) {
    defaultLineStyle = aDefaultLineStyle;
  }


  public OverviewPolygonSupport<T, S> getOverviewSupport() {
    return overviewSupport;
  }
}
