/*
 * Paints a 3D view's footprint as a polygon on a 2D overview map, and lets the user drag that
 * footprint to move the view's reference. The provider methods bind a view through setObject,
 * which clears the cached polygon. Each paint, bounds or hit-test call then goes through
 * selectPainter, which lazily rebuilds the polygon from the view's camera via
 * computeViewGlobePoints. It then picks either the outline painter or a crosshair icon painter,
 * depending on the footprint's on-screen size. Subclasses supply the camera parameters, the hot
 * point, the drag location, the dragged polygon and the way a new reference is applied.
 */
package com.luciad.internal.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.map.TLinMapOverviewDefaultLineStyle;
import com.luciad.internal.lucy.addons.map.CrosshairIcon;
import com.luciad.internal.lucy.addons.map.ModelPointListPainter;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Abstract class for painting and editing view polygons in the map overview component.
 * It proposes functionality common for all types of view polygons.
 *
 */
public abstract class AbstractGXYViewEditor<T extends ILcdView> implements ModelPointListPainter, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainterProvider, PropertyChangeListener {
  protected static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractGXYViewEditor.class.getName());

  /**
   * Holds the cached footprint polygon as its object; a null object means the polygon must be
   * rebuilt on the next selectPainter call.
   */
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();

  /**
   * Stands in for the outline when the footprint is under 20 pixels wide or high; selected and
   * unselected drawing use the same crosshair instance.
   */
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();

  /**
   * Both styles stay null until their setters are called, and selectPainter passes whichever one
   * applies straight to the outline painter.
   */
  private TLinMapOverviewDefaultLineStyle defaultLineStyle;
  private TLinMapOverviewDefaultLineStyle activeMapLineStyle;

  private T view;

  /**
   * Re-fires every property change of the outline painter to this editor's own listeners.
   */
  private PropertyChangeSupport fPropertyChangeSupport;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Reused by paintMovedShape for each drag paint, reset to just the current layer and view.
   */
  private TLcdGXYContext paintContext = new TLcdGXYContext();

  /**
   * Registering on the outline painter is what lets propertyChange forward its events; copying the
   * icon into the selection icon keeps a selected footprint looking the same.
   */
  protected AbstractGXYViewEditor(ILcyLucyEnv aLucyEnv) {
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    pointListPainter.addPropertyChangeListener(this);
    fLucyEnv = aLucyEnv;
    iconPainter.setIcon(new CrosshairIcon(10.0));
    iconPainter.setSelectionIcon(iconPainter.getIcon());
  }


  /**
   * Returns this same instance after rebinding it, so every earlier caller now sees the most
   * recently requested view.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdView && acceptsView((ILcdView) aObject)) {
      setObject(aObject);
      return this;
    }
    return null;
  }

  /**
   * Only the outline painter is copied, giving the clone its own cached polygon and line style;
   * the icon painter, paint context and listener support stay shared between both copies.
   */
  @Override
  public Object clone() {
    try {
      AbstractGXYViewEditor clone = (AbstractGXYViewEditor) super.clone();
      clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject instanceof ILcdView && acceptsView((ILcdView) aObject)) {
      setObject(aObject);
      return this;
    }
    return null;
  }

  /**
   * Returns the painter to paint the line string which represents the view.
   * @return the painter to paint the line string which represents the view.
   */
  public TLcdGXYPointListPainter getPointListPainter() {
    return pointListPainter;
  }

  /**
   * Returns null when no view is bound or the footprint computation gives null; otherwise the 3D
   * model points become a 2D list.
   */
  private ILcd2DEditablePointList buildViewPointList(ILcdModelReference aModelReference) {
    if (view != null) {
      ILcd3DEditablePoint[] pointArray = computeViewGlobePoints(
              getEyePoint2(view),
              getReferencePoint2(view),
              getUpVector2(view),
              getFieldOfView2(view),
              getAspectRatio2(view),
              getFarDistance(view),
              getWorldReference(view),
              aModelReference);
      if (pointArray != null) {
        return new TLcd2DEditablePointList(pointArray, false);
      }
    }
    return null;
  }

  /**
   * Computes an approximation of the view perimeter on the globe, constructed by finding the intersection
   * points of the view frustum with the globe.
   * @param aWorldReference the world reference.
   */
  protected ILcd3DEditablePoint[] computeViewGlobePoints(ILcdPoint aEyePoint,
                                                         ILcdPoint aReferencePoint,
                                                         ILcdPoint aUpVector,
                                                         double aFieldOfView,
                                                         double aAspectRatio,
                                                         double aFar,
                                                         ILcdXYZWorldReference aWorldReference, ILcdModelReference aModelReference) {
    // Each of the four frustum sides is split into 16 segments, so 4 × 16 = 64 points are sampled
    // around the footprint edge.
    int segments_per_side = 16;
    int npoints = 4 * segments_per_side;
    ILcd3DEditablePoint[] worldPoints = new ILcd3DEditablePoint[npoints];
    // The points are preallocated because the intersection utility writes its results into this
    // array in place.
    for (int i = 0; i < npoints; i++) {
      worldPoints[i] = new TLcdXYZPoint(0, 0, 0);
    }

    TLinIntersectionUtil.computeViewGlobeIntersection(aEyePoint,
                                                      aReferencePoint,
                                                      aUpVector,
                                                      aFieldOfView,
                                                      aAspectRatio,
                                                      aFar,
                                                      aWorldReference,
                                                      worldPoints,
                                                      segments_per_side);

    ArrayList<ILcd3DEditablePoint> modelPoints = new ArrayList<>();
    // Converts from the view's world reference to the layer's model reference; the cast requires
    // the world reference to be a geo reference.
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference();
    g2g.setSourceReference((ILcdGeoReference) aWorldReference);
    g2g.setDestinationReference(aModelReference);
    //Transform to model reference
    for (ILcd3DEditablePoint worldPoint : worldPoints) {
      try {
        // Geodetic model references get lon/lat/height points and all others get XYZ points,
        // matching the destination reference.
        ILcd3DEditablePoint modelPoint = aModelReference instanceof ILcdGeodeticReference ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint(0, 0, 0);
        g2g.sourcePoint2destinationSFCT(worldPoint, modelPoint);
        // Dropping the height keeps the polygon flat on the model surface.
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0);
        modelPoints.add(modelPoint);
      } catch (TLcdOutOfBoundsException e) {
        sLogger.trace(() -> "Out of bounds exception when transforming a point from source reference to target reference");
      }
    }
    return modelPoints.toArray(new ILcd3DEditablePoint[modelPoints.size()]);
  }

  /**
   * Accepted views and null both clear the cached polygon so that the next paint rebuilds it; any
   * other object is rejected with an exception.
   */
  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdView && acceptsView((ILcdView) aObject)) {
      this.view = (T) aObject;
      pointListPainter.setObject(null);
    } else if (aObject == null) {
      this.view = null;
      pointListPainter.setObject(null);
    } else {
      throw new IllegalArgumentException("Cannot set object [" + aObject + "]");
    }
  }


  @Override
  public Object getObject() {
    return view;
  }

  /**
   * Rebuilds only when nothing is cached, using the layer's model reference, so camera changes
   * show up only after setObject clears the cache or a drag replaces it.
   */
  private void updateGeometry(ILcdGXYContext aGXYContext) {
    if (pointListPainter.getObject() == null) {
      ILcd2DEditablePointList pointList = buildViewPointList(aGXYContext.getGXYLayer().getModel().getModelReference());
      pointListPainter.setObject(pointList == null ? null : new TLcdLonLatPolygon(pointList));
    }
  }

  /**
   * Returns null when there is no footprint, which callers treat as nothing to paint or no bounds.
   */
  private ILcdGXYPainter selectPainter(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    updateGeometry(aGXYContext);

    // no painting requested
    if (pointListPainter.getObject() == null) {
      return null;
    }

    // Select the right line style based on the active map
    if (view.equals(fLucyEnv.getCombinedMapManager().getActiveMapComponent().getMainView())) {
      pointListPainter.setLineStyle(activeMapLineStyle);
    } else {
      pointListPainter.setLineStyle(defaultLineStyle);
    }

    // Select the painter based on the size of the line string
    try {
      ILcd2DEditableBounds fTempBounds = new TLcdXYZBounds();
      // Measured with mode 1; for example, a 15 × 300 pixel footprint fails the width test and is
      // drawn as the crosshair icon.
      pointListPainter.boundsSFCT(aGraphics, 1, aGXYContext, fTempBounds);
      if (fTempBounds.getWidth() < 20
              || fTempBounds.getHeight() < 20) {
        iconPainter.setObject(pointListPainter.getObject());
        return iconPainter;
      }
    }
    catch (TLcdNoBoundsException e) {
      // no bounds: paint with line string painter
    }
    return pointListPainter;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Retrieve the right painter
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);

    // If painter is an icon painter, push the line style on the graphics to synchronize the fill style
    if (painter == iconPainter) {
      pointListPainter.getLineStyle().setupGraphics(aGraphics, pointListPainter.getObject(), aMode, aGXYContext);
    }
    // A mode of exactly 64 also gets bit 1
    if (aMode == 64) {
      aMode |= 1;
    }
    // When the footprint is touched and bit 0x40 is set, the dragged footprint is drawn instead of
    // the current one.
    if (isTouched(aGraphics, aMode, aGXYContext) && (aMode & 0x40) > 0) {
      paintMovedShape(aGraphics, aMode, aGXYContext);
    } else {
      if (painter != null) {
        int mode = aMode;
        // Bits 0x100 and 2 are cleared before delegating; the hot point is drawn by the code below
        // instead.
        mode &= ~0x100;
        // Paint without the reference point.
        mode &= ~2;
        painter.paint(aGraphics, mode, aGXYContext);
      }
    }
    // Paint an indicator for the reference point of the object
    if ((aMode & 2) > 0 && painter != iconPainter) {
      Point reference = getHotPoint(aGXYContext);
      if (reference != null) {
        aGXYContext.getGXYPen().drawHotPoint((int) reference.getX(), (int) reference.getY(), aGraphics);
      }
    }
  }

  /**
   * Leaves the dragged polygon in the outline painter's cache, so later paints keep showing it
   * until setObject clears it.
   */
  private void paintMovedShape(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPoint newLocation = getDragLocation(aGXYContext);
    if (newLocation == null) {
      return ;
    }

    TLcdLonLatPolygon newPolygon = createPolygon(newLocation, aGXYContext);

    pointListPainter.setObject(newPolygon);

    paintContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());

    // Paint the arrow
    aGraphics.setColor(Color.blue);
    Point center = getHotPoint(aGXYContext);
    if (center != null) {
      // Draws an arrow from the current hot point to that point shifted by the drag delta, plus
      // the hot point at the arrow's tip when bit 2 is set.
      aGraphics.drawLine((int) center.getX(), (int) center.getY(), (int) center.getX() + aGXYContext.getDeltaX(), (int) center.getY() + aGXYContext.getDeltaY());
      if ((aMode & 2) > 0) {
        aGXYContext.getGXYPen().drawHotPoint((int) center.getX() + aGXYContext.getDeltaX(), (int) center.getY() + aGXYContext.getDeltaY(), aGraphics);
      }
    }

    // Do not paint the reference point of the body being edited.
    int mode = aMode & ~2;

    // Chosen after the cache was replaced, so icon-or-outline is decided on the dragged polygon's
    // size.
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    if (painter != null) {
      // If painter is an icon painter, push the line style on the graphics to synchronize the fill style
      if (painter == iconPainter) {
        pointListPainter.getLineStyle().setupGraphics(aGraphics, pointListPainter.getObject(), aMode, aGXYContext);
      }
      // Uses the freshly reset context rather than the drag context, since the polygon already
      // sits at the drag location.
      painter.paint(aGraphics, mode, paintContext);
    }
  }

  /**
   * A missing footprint is reported as TLcdNoBoundsException, the same as a painter with no
   * bounds.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    if (painter == null) {
      throw new TLcdNoBoundsException();
    }
    painter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * In the icon case only the icon hit test counts; otherwise, with bit 2 set, a hit on the hot
   * point handle is enough, and the outline is tested with bit 2 cleared.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    boolean touched = false;
    if (painter == iconPainter) {
      return painter.isTouched(aGraphics, aMode, aGXYContext);
    }
    if ((aMode & 2) > 0) {
      touched = isPointNearHandle(getHotPoint(aGXYContext), aGXYContext);
    }
    if (painter.isTouched(aGraphics, aMode & ~2, aGXYContext)) {
      touched = true;
    }
    return touched;
  }

  /**
   * Subtracting the drag delta gives the pointer position at drag start. The test is a square of
   * side 2 × sensitivity: for a hot point at (100,100) and sensitivity 5, (104,97) hits and
   * (106,100) misses.
   */
  private boolean isPointNearHandle(Point aPoint, ILcdGXYContext aGXYContext) {
    if (aPoint == null) {
      return false;
    }
    int sensitivity =
            TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext,
                                                        aGXYContext.getGXYPen().getHotPointSize());
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    return x >= aPoint.getX() - sensitivity &&
            y >= aPoint.getY() - sensitivity &&
            x <= aPoint.getX() + sensitivity &&
            y <= aPoint.getY() + sensitivity;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    if (painter == null) {
      throw new TLcdNoBoundsException();
    }
    painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  /**
   * False when no footprint exists, without consulting any painter.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    return painter != null && painter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    return painter.snapTarget(aGraphics, aGXYContext);
  }

  /**
   * Returns the move cursor only for a touched footprint with bit 0x40 set; null otherwise.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (isTouched(aGraphics, aMode, aGXYContext)) {
      if ((aMode & 0x40) > 0) {
        return CursorUtil.getMoveCursor();
      }
    }
    return null;
  }


  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * May return null, in which case no handle hit or hot point indicator is produced.
   */
  protected abstract Point getHotPoint(ILcdGXYContext aGXYContext);

  /**
   * A null result cancels the move in moveReference and the drag drawing in paintMovedShape.
   */
  protected abstract ILcdPoint getDragLocation(ILcdGXYContext aGXYContext);

  protected abstract void applyReference(ILcdPoint aPoint, ILcdGXYContext aGXYContext);

  protected abstract TLcdLonLatPolygon createPolygon(ILcdPoint aNewLocation, ILcdGXYContext aGXYContext);

  /**
   * The handle test comes first and ignores mode bits, so grabbing the hot point always moves the
   * reference; touching the footprint elsewhere moves it only with bit 0x40 set.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // A mode of exactly 64 also gets bit 1
    if (aMode == 64) {
      aMode |= 1;
    }
    if (isPointNearHandle(getHotPoint(aGXYContext), aGXYContext)) {
      return moveReference(aGXYContext);
    }
    if (isTouched(aGraphics, aMode, aGXYContext)) {
      if ((aMode & 0x40) > 0) {
        return moveReference(aGXYContext);
      }
    }
    return false;
  }

  /**
   * Returns true only when a drag location exists; applyReference then carries out the actual
   * change.
   */
  private boolean moveReference(ILcdGXYContext aGXYContext) {
    ILcdPoint newReferencePoint = getDragLocation(aGXYContext);
    if (newReferencePoint == null) {
      return false;
    }
    applyReference(newReferencePoint, aGXYContext);
    return true;
  }

  @Override
  public int getCreationClickCount() {
    return pointListPainter.getCreationClickCount();
  }

  /**
   * Delegates only when the selected painter is itself an editor; otherwise it returns false.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdGXYPainter painter = selectPainter(aGraphics, aGXYContext);
    return painter instanceof ILcdGXYEditor && ((ILcdGXYEditor) painter).acceptSnapTarget(aGraphics, aGXYContext);
  }

  /**
   * Re-fires with this editor as the event source.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }

  /**
   * Builds a fresh list from the current view on every call, separate from the painter's cached
   * polygon; it returns null when no view is bound.
   */
  @Override
  /**
   * Returns the model point list painted by this painter.
   */
  public ILcdPointList getModelPointList(ILcdModelReference aModelReference) {
    return buildViewPointList(aModelReference);
  }

  /**
   * These camera hooks supply every input to computeViewGlobePoints for the bound view.
   */
  protected abstract ILcdPoint getEyePoint2(T aView);

  protected abstract ILcdPoint getReferencePoint2(T aView);

  protected abstract ILcdPoint getUpVector2(T aView);

  protected abstract double getFieldOfView2(T aView);

  protected abstract double getAspectRatio2(T aView);

  protected abstract double getFarDistance(T aView);

  protected abstract ILcdXYZWorldReference getWorldReference(T aView);

  /**
   * Gates getGXYPainter, getGXYEditor and setObject alike.
   */
  protected abstract boolean acceptsView(ILcdView aView);

  /**
   * Takes effect at the next selectPainter call, which reapplies the style each time.
   */
  public void setDefaultLineStyle(TLinMapOverviewDefaultLineStyle aDefaultLineStyle) {
    this.defaultLineStyle = aDefaultLineStyle;
  }

  public void setActiveMapLineStyle(TLinMapOverviewDefaultLineStyle aActiveMapLineStyle) {
    this.activeMapLineStyle = aActiveMapLineStyle;
  }
}
