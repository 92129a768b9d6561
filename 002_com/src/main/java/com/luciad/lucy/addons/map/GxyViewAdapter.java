package com.luciad.lucy.addons.map;

import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * <p>
 * Adapter that lets the overview painter work with GXY views.
 * </p>
 */
class GxyViewAdapter extends com.luciad.internal.lucy.addons.r.e {
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GxyViewAdapter.class.getName());

  /**
   * Scratch shapes are reused on every call. updateView writes the main-map center into
   * scratchShape3D, and transformToViewPoint overwrites it. Calls on one adapter therefore cannot
   * overlap without corrupting each other's results.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint scratchShape3D = new com.luciad.shape.b.R();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint scratchShape2D = new com.luciad.shape.shape2D.TLcdXYPoint();
  private com.luciad.shape.shape3D.ILcd3DEditablePoint centerPoint = new com.luciad.shape.shape3D.TLcdXYZPoint();
  private ArrayList<Point> pointList = new ArrayList<Point>();
  private ArrayList<com.luciad.shape.shape2D.TLcdXYPoint> shape2DList = new ArrayList<com.luciad.shape.shape2D.TLcdXYPoint>();
  private ArrayList<com.luciad.shape.shape3D.ILcd3DEditablePoint> shape3DList = new ArrayList<com.luciad.shape.shape3D.ILcd3DEditablePoint>();
  private ArrayList<com.luciad.shape.shape3D.ILcd3DEditablePoint> pendingShape3Ds = new ArrayList<com.luciad.shape.shape3D.ILcd3DEditablePoint>();
  /**
   * Compared in updateGridReference with ellipsoid.n of the projection origin and the target
   * point. Above it, the view gets a grid reference whose projection is re-centered on the point.
   */
  private static final double GRID_THRESHOLD = 500000;
  /**
   * Divisor for the overview scale in clampScale. For example, an overview scale of 0.16 with the
   * default 16 gives a lower bound of 0.01 for the main view.
   */
  private double minScaleFactor = 16;

  public GxyViewAdapter(com.luciad.lucy.ILcyLucyEnv aLucyEnv){
    super(aLucyEnv);
  }

  /**
   * Centers the main view on the point that matches the overview's center, and optionally clamps
   * its scale. Does nothing when either view is null. A failing transformation (aM) propagates and
   * leaves the view unchanged.
   */
  public void updateView(com.luciad.view.gxy.ILcdGXYView gxyView, com.luciad.transformation.ILcdModelXYWorldTransformation transformation, com.luciad.view.ILcdView gxyOverview, boolean skipZoom) throws com.luciad.util.TLcdOutOfBoundsException {
    if(gxyOverview == null) return;
    if(gxyView == null) return;

    // first, figure out where the current center point of the main map is located on the overview.
    boolean valid = false;
    com.luciad.view.gxy.ILcdGXYLayer overviewLayer = findOverviewLayer(gxyView, gxyOverview);
    if(overviewLayer != null &&
       overviewLayer.getGXYPainter(gxyOverview) instanceof com.luciad.internal.lucy.addons.r.s){
      com.luciad.internal.lucy.addons.r.s painter = (com.luciad.internal.lucy.addons.r.s)overviewLayer.getGXYPainter(gxyOverview);
      com.luciad.internal.lucy.addons.r.e model = painter.dxI();
      // The overview's pixel center, using integer division: a 401x300 overview gives (200,150).
      model.a(
          new Point(model.m(gxyOverview) / 2, model.n(gxyOverview) / 2),
          centerPoint,
          model.i(gxyOverview)
      );
      com.luciad.transformation.ILcdModelXYWorldTransformation tranCop = (com.luciad.transformation.ILcdModelXYWorldTransformation) transformation.clone();
      tranCop.c(painter.dxI().j(gxyOverview));
      tranCop.d(
          centerPoint,
          scratchShape3D
      );
      // Reached only when the transformation did not throw.
      valid = true;
    } else {
      // Fallback when the overview layer's painter is not an r.s: the center comes from the
      // painter's shape.
      valid = computeCenterPoint(gxyView, gxyOverview, scratchShape3D);
    }
    // With no center found, the view is left as it is.
    if(valid) {
      updateGridReference(scratchShape3D, gxyView);
      // The scale is clamped only when skipZoom is true.
      if(skipZoom){
        // sanitize the view
        clampScale(gxyView, gxyOverview);
      }
    }

  }

  /**
   * Returns null when there is no overview layer or painter, or when the painter's bounds call
   * throws aL. With modelBounds false, the painter bounds go through context.getGXYViewXYWorldTransformation().a into a new
   * rectangle.
   */
  private com.luciad.shape.shape2D.ILcd2DEditableBounds computeBounds(com.luciad.view.gxy.ILcdGXYView mainView, com.luciad.view.ILcdView gxyOverview, boolean modelBounds){
    // bounds of the overview painter, either as returned by the painter or transformed by the view state
    com.luciad.view.gxy.ILcdGXYLayer overviewLayer = findOverviewLayer(mainView, gxyOverview);
    if(overviewLayer != null) {
      com.luciad.view.gxy.ILcdGXYPainter provider = overviewLayer.getGXYPainter(gxyOverview);
      if(provider != null){
        try{
          com.luciad.view.gxy.ak context = new com.luciad.view.gxy.ak(mainView, overviewLayer);
          com.luciad.shape.shape2D.TLcdXYBounds localBounds = new com.luciad.shape.shape2D.TLcdXYBounds();
          provider.boundsSFCT(mainView.getGraphics(), 1, context, localBounds);
          if(modelBounds) return localBounds;
          com.luciad.shape.shape2D.TLcdXYBounds rect = new com.luciad.shape.shape2D.TLcdXYBounds();
          context.getGXYViewXYWorldTransformation().a(localBounds, rect);
          return rect;
        } catch (com.luciad.util.TLcdNoBoundsException e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Writes the 2D center of the overview painter's shape into dest. Returns false when there is no
   * overview layer or painter, or when aw gives no shape.
   */
  private boolean computeCenterPoint(com.luciad.view.gxy.ILcdGXYView mainView, com.luciad.view.ILcdView gxyOverview, com.luciad.shape.shape2D.ILcd2DEditablePoint dest) {
    // first, figure out where the current center point of the main map is located on the overview.
    com.luciad.view.gxy.ILcdGXYLayer overviewLayer = findOverviewLayer(mainView, gxyOverview);
    if(overviewLayer != null) {
      com.luciad.internal.lucy.addons.r.g provider = (com.luciad.internal.lucy.addons.r.g) overviewLayer.getGXYPainter(gxyOverview);
      if(provider != null){
        com.luciad.shape.ILcdPointList shape = provider.aw(overviewLayer.getModel().getModelReference());

        if (shape == null){
          return false;
        }

        com.luciad.shape.shape3D.ILcd3DEditablePoint tempPoint = new com.luciad.shape.shape3D.TLcdXYZPoint();
        double x = 0;
        double y = 0;
        double z = 0;
        com.luciad.reference.ILcdGeoReference modelReference = (com.luciad.reference.ILcdGeoReference) overviewLayer.getModel().getModelReference();
        com.luciad.transformation.TLcdGeoReference2GeoReference tc = new com.luciad.transformation.TLcdGeoReference2GeoReference(modelReference, new TLcdGeocentricReference(modelReference.getGeodeticDatum()));
        com.luciad.geodesy.ILcdEllipsoid ellipsoid = modelReference.getGeodeticDatum().getEllipsoid();
        // Averages in geocentric Cartesian space rather than in lon/lat, so points at lon 179 and
        // -179 average near 180 instead of 0.
        for (int i2 = 0; i2 < shape.getPointCount(); i2++) {
          try{
            tc.sourcePoint2destinationSFCT(shape.getPoint(i2), tempPoint);
          } catch (com.luciad.util.TLcdOutOfBoundsException e) {

          }
          x += tempPoint.getX();
          y += tempPoint.getY();
          z += tempPoint.getZ();
        }
        x = x / (double) shape.getPointCount();
        y = y / (double) shape.getPointCount();
        z = z / (double) shape.getPointCount();

        // Convert back to geographic coordinates, and take center on the ellipsoid in the direction of the calculated center
        double a = ellipsoid.getA();
        double b = ellipsoid.getB();
        // Scales the centroid back onto the ellipsoid surface so that x²/a²+y²/a²+z²/b² = 1. With
        // a = b = 6378137, the centroid (3189068.5,0,0) gets factor 2 and becomes (6378137,0,0).
        double scaleFactor = Math.sqrt(1/((x*x)/(a*a) + (y*y)/(a*a) + (z*z)/(b*b)));
        tempPoint.move3D(scaleFactor*x, scaleFactor*y, scaleFactor*z);

        com.luciad.shape.shape3D.ILcd3DEditablePoint point = modelReference instanceof com.luciad.reference.ILcdGeodeticReference ? new com.luciad.shape.b.R() : new com.luciad.shape.shape3D.TLcdXYZPoint();
        try{
          tc.y(tempPoint, point);
        } catch (com.luciad.util.TLcdOutOfBoundsException e) {

        }
        // Only the 2D part of the result reaches dest.
        dest.move2D(point);
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first layer whose model type is "Overview" and whose elements include this exact
   * overview instance (identity, not equals). Returns null if no layer matches.
   */
  private com.luciad.view.gxy.ILcdGXYLayer findOverviewLayer(com.luciad.view.gxy.ILcdGXYView mainView, com.luciad.view.ILcdView gxyOverview){
    for(Enumeration layers = mainView.layers(); layers.hasMoreElements();){
      com.luciad.view.gxy.ILcdGXYLayer layer = (com.luciad.view.gxy.ILcdGXYLayer) layers.nextElement();
      com.luciad.model.ILcdModel modelContext = layer.getModel();
      if("Overview".equals(modelContext.getModelDescriptor().getTypeName())){
        // now check if this layer's model has the overview view as one of its elements.
        try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(modelContext)) {
          for (Enumeration views = modelContext.elements(); views.hasMoreElements();){
            if(views.nextElement() == gxyOverview){
              return layer;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Acts only when the view reference is a reference.e. The view's own scale is not consulted; it
   * is overwritten with the larger of the fit-all scale and the overview scale divided by
   * minScaleFactor.
   */
  private void clampScale(com.luciad.view.gxy.ILcdGXYView gxyView, com.luciad.view.ILcdView gxyOverview) {
    com.luciad.geodesy.h geodeticDatum;
    com.luciad.geodesy.ILcdEllipsoid ellipsoid;
    double currentScale;
    double minScale, maxScale;
    com.luciad.view.C ref = gxyView.getXYWorldReference();
    if (ref instanceof com.luciad.reference.e lcdGeoReference) {
      com.luciad.projection.c lcdProjection = lcdGeoReference.getProjection();
      geodeticDatum = lcdGeoReference.getGeodeticDatum();
      ellipsoid = geodeticDatum.getEllipsoid();
      currentScale = computeScaleFactor(gxyView, gxyOverview);
      double ratio = currentScale/minScaleFactor;
      minScale = ratio;
      // computeScaleFactor returns 0 when the overview's size or bounds are unusable.
      if(minScale == 0){ // no usable overview scale
        return;
      }
      com.luciad.shape.shape2D.TLcdXYBounds bounds = new com.luciad.shape.shape2D.TLcdXYBounds();
      lcdProjection.a(ellipsoid, bounds);

      // the scale at which the whole projection bounds fit in the view
      maxScale = Math.min(gxyView.getWidth()/bounds.getWidth(), gxyView.getHeight()/bounds.getHeight());
      gxyView.setScale(Math.max(maxScale, minScale));
    }
  }

  /**
   * A GXY overview reports its scale directly. Otherwise the scale is estimated as sqrt(pixel area
   * / bounds area): 200x100 px over 20000x10000 gives sqrt(20000/2e8) = 0.01. Returns 0 for other
   * view types, missing or degenerate bounds, and zero-sized views.
   */
  private double computeScaleFactor(com.luciad.view.gxy.ILcdGXYView mainView, com.luciad.view.ILcdView gxyOverview){
    if(gxyOverview instanceof com.luciad.view.gxy.ILcdGXYView){
      return ((com.luciad.view.gxy.ILcdGXYView) gxyOverview).getScale();
    }
    int width = 0;
    int height = 0;
    if(gxyOverview instanceof ILspView){
      width = ((ILspView)gxyOverview).getWidth();
      height = ((ILspView)gxyOverview).getHeight();
    }else if(gxyOverview instanceof Component){
      width = ((Component)gxyOverview).getWidth();
      height = ((Component)gxyOverview).getHeight();
    }else{
      return 0;
    }
    double area = width*height;
    com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = computeBounds(mainView, gxyOverview, false);
    if(bounds == null || bounds.getWidth() == 0 || bounds.getHeight() == 0){
      return 0;
    }
    double boundsArea = bounds.getWidth()*bounds.getHeight();
    return Math.sqrt(area/boundsArea);
  }

  /**
   * Centers the given view on the given world point. When the point lies further than the threshold
   * from the projection origin, the view gets a new grid reference with its projection re-centered on the point.
   * @param aWorldPoint the point to center on
   * @param gxyView the view to update
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point cannot be transformed
   */
  public void updateGridReference(com.luciad.shape.ILcdPoint aWorldPoint, com.luciad.view.gxy.ILcdGXYView gxyView) throws com.luciad.util.TLcdOutOfBoundsException {
    com.luciad.view.C mapView = gxyView.getXYWorldReference();
    double x = aWorldPoint.getX();
    double y = aWorldPoint.getY();
    if (mapView instanceof com.luciad.reference.e) {
      com.luciad.reference.e gxyReference = (com.luciad.reference.e) mapView;
      com.luciad.projection.c projection = gxyReference.getProjection();
      com.luciad.geodesy.h geodeticDatum = gxyReference.getGeodeticDatum();
      com.luciad.geodesy.ILcdEllipsoid ellipsoid = geodeticDatum.getEllipsoid();

      com.luciad.transformation.n invisibleTc;

      // The flag read by dfQ is saved, turned off by je for the reference and center changes, and
      // restored in finally even when a transformation throws.
      boolean repaint = gxyView.isAutoUpdate();
      gxyView.je(false);
      try {
        // The view's pixel center: 801x600 gives (400,300).
        gxyView.C(new Point((int)(gxyView.getWidth() / 2), (int) (gxyView.getHeight() / 2)));
        if (ellipsoid.n(projection.bCz(), aWorldPoint) > GRID_THRESHOLD) {
          // The projection and datum are cloned, so the view's current reference objects are not
          // the ones modified here.
          com.luciad.projection.c projectionCopy = (com.luciad.projection.c) projection.clone();
          com.luciad.geodesy.h geodeticDatumCopy = (com.luciad.geodesy.h) geodeticDatum.clone();
          // Azimuthal and conic projections take both coordinates, while the cylindrical kinds
          // take only x. Other projection types keep their origin but still get the new grid
          // reference.
          double xRef = x;
          double yRef = y;

          TLcdGridReference gridReference = new TLcdGridReference(
              geodeticDatumCopy,
              projectionCopy,
              gxyReference.emf(),
              gxyReference.emg(),
              gxyReference.getScale(),
              gxyReference.emh(),
              gxyReference.getRotation()
          );

          if (projectionCopy instanceof ILcdAzimuthal) {
            ILcdAzimuthal projectionCopyAz = (ILcdAzimuthal) projectionCopy;

            projectionCopyAz.ce(xRef);
            projectionCopyAz.cd(yRef);
          } else if (projectionCopy instanceof ILcdCylindrical) {
            ILcdCylindrical projectionCopyCyl = (ILcdCylindrical) projectionCopy;

            projectionCopyCyl.oL(xRef);
          } else if (projectionCopy instanceof ILcdTransverseCylindrical) {
            ILcdTransverseCylindrical projectionCopyCyl = (ILcdTransverseCylindrical) projectionCopy;

            projectionCopyCyl.oL(xRef);
          } else if (projectionCopy instanceof ILcdConic) {
            ILcdConic projectionCopyCon = (ILcdConic) projectionCopy;

            projectionCopyCon.ce(xRef);
            projectionCopyCon.cd(yRef);
          }

          // The view reference is replaced only in this far-away branch.
          gxyView.c(gridReference);
          invisibleTc = new com.luciad.transformation.n(gridReference);
        } else {
          invisibleTc = new com.luciad.transformation.n(gxyReference);
        }

      } finally {
        gxyView.je(repaint);
      }

      // x and y were read before any change, so both branches center on the original world
      // coordinates.
      com.luciad.shape.shape2D.TLcdXYPoint bufferShape = new com.luciad.shape.shape2D.TLcdXYPoint();
      invisibleTc.d(x, y, bufferShape);
      gxyView.cq(bufferShape);
    }
  }

  /**
   * Transform the given world point to a point in the view, using the provided transformation
   * @param aWorldPoint The point to transform, in world coordinates
   * @param aViewPoint the transformed point, in view coordinates
   * @param aTransformation the transformation to use, from model to view coordinates
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point cannot be transformed
   */
  public void transformToViewPoint(com.luciad.shape.ILcdPoint aWorldPoint, Point aViewPoint, com.luciad.transformation.ILcdModelXYWorldTransformation aTransformation,
                                   com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aViewState,
                                   com.luciad.view.C aModelReference,
                                   com.luciad.view.C aViewReference,
                                   com.luciad.view.gxy.ILcdGXYView aView
  )
      throws com.luciad.util.TLcdOutOfBoundsException {
    // Both steps run on one clone. The reference set by c before each step differs: the view
    // reference before d, the model reference before f.
    com.luciad.transformation.ILcdModelXYWorldTransformation tranCopy = (com.luciad.transformation.ILcdModelXYWorldTransformation) aTransformation.clone();
    tranCopy.c(aViewReference);
    tranCopy.d(aWorldPoint, scratchShape3D);
    tranCopy.c(aModelReference);
    tranCopy.f(scratchShape3D, scratchShape2D);
    aViewState.a(scratchShape2D, aViewPoint);
  }

  /**
   * Retrieves the view state of the given view.
   * @param aView The view to retrieve the state of
   * @return The state of the given view, or null if there is no view
   */
  public com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation getViewState(com.luciad.view.gxy.ILcdGXYView aView) {
    // Null view gives null.
    return aView != null ? aView.getGXYViewXYWorldTransformation() : null;
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean on) {
    // Replaces the shared logger, so this affects every instance.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, on);
  }

  /**
   * The divisor applied to the overview's scale to obtain the minimal scale of the main view.
   */
  public double getMinScaleFactor() {
    return minScaleFactor;
  }

  /**
   * The divisor applied to the overview's scale to obtain the minimal scale of the main view.
   */
  public void setMinScaleFactor(double minScaleFactor) {
    this.minScaleFactor = minScaleFactor;
  }

  /**
   * Retrieves the height of the given view, in pixels.
   * @param aView The view to query
   * @return The height of the given view
   */
  public int getViewHeight(com.luciad.view.gxy.ILcdGXYView aView) {
    return aView.getHeight();
  }

  /**
   * Retrieves the width of the given view, in pixels.
   * @param aView The view to query
   * @return The width of the given view
   */
  public int getViewWidth(com.luciad.view.gxy.ILcdGXYView aView) {
    return aView.getWidth();
  }

  /**
   * Sets the 2D scale of the given view.
   * @param aScale The scale to use
   * @param aView The view to set the scale for.
   */
  public void setViewScale(double aScale, com.luciad.view.gxy.ILcdGXYView aView) {
    aView.setScale(aScale);
  }

  /**
   * Returns the 2D scale of the give view
   * @param aView The view to retrieve the scale for
   * @return The scale of the specified view
   */
  public double getViewScale(com.luciad.view.gxy.ILcdGXYView aView) {
    return aView.getScale();
  }

  /**
   * Sets the center of the given view to the given 2D world point.
   * @param aPoint The center point to use
   * @param aView The view to set the center for.
   */
  public void setViewCenter(com.luciad.shape.ILcdPoint aPoint, com.luciad.view.gxy.ILcdGXYView aView) {
    aView.cq(aPoint);
  }

  /**
   * Retrieves the center point of the given view, in 2D world coordinates
   * @param aView The view to retrieve the center for.
   * @return The view's center point
   */
  public com.luciad.shape.ILcdPoint getViewCenter(com.luciad.view.gxy.ILcdGXYView aView) {
    return aView.getWorldOrigin();
  }

  /**
   * Retrieves the current reference of the given view.
   * @param aView The view to retrieve the reference for.
   * @return The current reference of the given view
   */
  public com.luciad.view.C getViewReference(com.luciad.view.gxy.ILcdGXYView aView) {
    return aView.getXYWorldReference();
  }

  /**
   * Copies the rotation and the anchor point of the second state into the first one.
   *
   * @param aState1 the first state.
   * @param aState2 the second state.
   * @return the first state
   */
  public com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation mergeViewState(com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState1, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState2) {
    // Only when both states are cs. Otherwise aState1 is returned unchanged.
    if(aState1 instanceof com.luciad.view.gxy.cs &&
       aState2 instanceof com.luciad.view.gxy.cs){
      ((com.luciad.view.gxy.cs)aState1).setRotation(((com.luciad.view.gxy.cs)aState2).getRotation());
      ((com.luciad.view.gxy.cs)aState1).C(((com.luciad.view.gxy.cs)aState2).eJu());
    }
    return aState1;
  }

  /**
   * Updates the given view state to use the given 2D point as center.
   * @param aPoint The center to set
   * @param aState The view state to update
   */
  public void setStateCenter(com.luciad.shape.ILcdPoint aPoint, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState) {
    if(aState instanceof com.luciad.view.gxy.cs){
      // A null point leaves the state unchanged.
      if(aPoint != null)((com.luciad.view.gxy.cs)aState).cq(aPoint);
    }
  }

  /**
   * Updates the given view state to use the given scale.
   * @param aScale The scale to set
   * @param aState The view state to update
   */
  public void setStateScale(double aScale, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState) {
    if(aState instanceof com.luciad.view.gxy.cs) {
      // NaN scales are ignored.
      if (!Double.isNaN(aScale))
        ((com.luciad.view.gxy.cs) aState).setScale(aScale);
    }
  }

  /**
   * Creates a new view state.
   * @param aContext The view for which to create a state; not used.
   * @return A new view state.
   */
  public com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation createViewState(com.luciad.view.gxy.ILcdGXYView aContext) {
    return new com.luciad.view.gxy.cs();
  }

  /**
   * Updates the given view state to represent the given model bounds, and the given view bounds.
   * @param aModelBounds The bounds in model coordinates that the view state should transform to the view bounds
   * @param aViewBounds The view into which the model bounds should be transformed.
   * @param aState The view state to update.
   */
  public void setStateBounds(com.luciad.shape.ILcdBounds aModelBounds, Rectangle aViewBounds, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState) {
    aState.a(aModelBounds, aViewBounds);
  }

  /**
   * Updates the given view state to represent the transformation from the given model point, to the given view point.
   * @param aViewPoint The target position, in view coordinates
   * @param aModelPoint A point in model coordinates
   * @param aState The view state to update.
   */
  public void setStatePoint(Point aViewPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint aModelPoint, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aState) {
    aState.a(aViewPoint,aModelPoint);
  }

  /**
   * The untyped base-class methods below cast to GXY types. A non-GXY view or state throws
   * ClassCastException.
   */
  @Override
  public void a(Point aViewPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint aModelPoint, Object aState) {
    setStatePoint(aViewPoint, aModelPoint, (com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation) aState);
  }

  @Override
  public void a(com.luciad.shape.ILcdBounds aModelBounds, Rectangle aViewBounds, Object aState) {
    setStateBounds(aModelBounds, aViewBounds, (com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation) aState);
  }

  @Override
  public Object M(Object aState1, Object aState2) {
    return mergeViewState((com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation)aState1, (com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation)aState2);
  }

  @Override
  public Object o(com.luciad.view.ILcdView aContext) {
    return createViewState((com.luciad.view.gxy.ILcdGXYView) aContext);
  }

  @Override
  public void a(double aScale, Object aState) {
    setStateScale(aScale, (com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation) aState);
  }

  @Override
  public void b(com.luciad.shape.ILcdPoint aAnchorPoint, Object aState) {
    setStateCenter(aAnchorPoint, (com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation) aState);
  }

  @Override
  public int n(com.luciad.view.ILcdView aView) {
    return getViewHeight((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public int m(com.luciad.view.ILcdView aView) {
    return getViewWidth((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public void a(double aScale, com.luciad.view.ILcdView aView) {
    setViewScale(aScale, (com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public double l(com.luciad.view.ILcdView aView) {
    return getViewScale((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public void a(com.luciad.shape.ILcdPoint aPoint, com.luciad.view.ILcdView aView) {
    setViewCenter(aPoint, (com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public com.luciad.shape.ILcdPoint k(com.luciad.view.ILcdView aView) {
    return getViewCenter((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public com.luciad.view.C j(com.luciad.view.ILcdView aView) {
    return getViewReference((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public Object i(com.luciad.view.ILcdView aView) {
    return getViewState((com.luciad.view.gxy.ILcdGXYView) aView);
  }

  @Override
  public void a(com.luciad.shape.ILcdPoint aWorldPoint, Point aTargetPoint, com.luciad.transformation.ILcdModelXYWorldTransformation aTransformation, com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation aViewState, com.luciad.view.C aModelReference, com.luciad.view.C aViewReference, com.luciad.view.ILcdView aView) throws com.luciad.util.TLcdOutOfBoundsException {
    transformToViewPoint(aWorldPoint, aTargetPoint, aTransformation, aViewState, aModelReference, aViewReference, (com.luciad.view.gxy.ILcdGXYView) aView);
  }
}
