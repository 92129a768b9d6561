/*
 * Keeps a GXY master map aligned with a slave view that is drawn as an outline on it, and converts
 * points and transformations for an overview that works on GXY views. centerOnSlaveView finds the
 * master layer whose model holds the slave view. It takes a center from the slave's center pixel
 * or from the averaged outline points, recenters the master's grid projection there, and can
 * rescale the master from the slave's scale. The overridden generic methods of the base class take
 * Object or ILcdView arguments and cast them to the GXY types before delegating to the typed
 * helpers of the same name. Scratch points are shared fields, so results written into them last
 * only until the next call.
 */
package com.luciad.lucy.addons.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lucy.addons.map.MapOverviewPainter;
import com.luciad.internal.lucy.addons.map.ModelPointListPainter;
import com.luciad.internal.lucy.addons.map.OverviewPolygonSupport;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * <p>
 * Overview support for <code>ILcdGXYView</code> master views.
 * </p>
 */
class MapOverviewSupport extends OverviewPolygonSupport {

  /**
   * Not final because setClassTraceOn swaps in the logger returned by
   * TLinFilteredLogger.setClassTraceOn; isClassTraceOn reads whichever instance is current at that
   * moment.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapOverviewSupport.class.getName());

  /**
   * Scratch result shared by centerOnSlaveView and toOverviewViewPoint; each call overwrites it,
   * so the center it holds is valid only until the next such call.
   */
  private ILcd3DEditablePoint modelCenterPoint = new TLcdLonLatHeightPoint();
  // points used for intermediate calculations
  private ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
  /**
   * Receives the slave's center pixel converted to slave world coordinates, before it is mapped
   * back to a model point.
   */
  private ILcd3DEditablePoint centerPoint3D = new TLcdXYZPoint();

  private ArrayList<Point> viewPoints = new ArrayList<Point>();
  private ArrayList<TLcdXYPoint> xyPoints = new ArrayList<TLcdXYPoint>();
  private ArrayList<ILcd3DEditablePoint> modelPoints = new ArrayList<ILcd3DEditablePoint>();
  private ArrayList<ILcd3DEditablePoint> worldPoints2 = new ArrayList<ILcd3DEditablePoint>();

  // largest distance between the projection origin and the new center
  // before the projection is moved to the new center
  private static final double MAX_DISTANCE_METERS = 500000;

  /**
   * Divisor applied to the slave scale in clampScale; with the default 16, a slave at scale 0.016
   * asks for a master scale of 0.001 before clamping.
   */
  private double scaleFactor = 16;

  public MapOverviewSupport(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  /**
   * Recenters the master on the slave and, when aAutoScale is true, rescales it as well. It
   * returns silently when either view is null or no center can be found. TLcdOutOfBoundsException
   * from the world-to-model conversion or from centerProjectionOn reaches the caller.
   */
  public void centerOnSlaveView(ILcdGXYView aMasterGXYView,
                                ILcdModelXYWorldTransformation aMasterModelXYWorldTransformation,
                                ILcdView aSlaveView,
                                boolean aAutoScale) throws TLcdOutOfBoundsException {
    if (aSlaveView == null || aMasterGXYView == null) {
      return;
    }
    boolean center_found = false;
    // Only a layer whose model holds this exact slave view counts; without one, the fallback
    // computeSlaveCenter also finds no layer and returns false.
    ILcdGXYLayer overview_layer = findOverviewLayer(aMasterGXYView, aSlaveView);
    // The direct route needs a MapOverviewPainter because getOverviewSupport is called on it to
    // read the slave's own view size and transformation.
    if (overview_layer != null && overview_layer.getGXYPainter(aSlaveView) instanceof MapOverviewPainter) {
      MapOverviewPainter painter = (MapOverviewPainter) overview_layer.getGXYPainter(aSlaveView);
      // the center point is the center of the view
      OverviewPolygonSupport mapOverviewSupport = painter.getOverviewSupport();

      // The center pixel uses integer division, so an 801 by 600 slave gives Point(400, 300); the
      // result is expressed in the slave's world coordinates.
      mapOverviewSupport.convertViewPointToWorld(new Point(mapOverviewSupport.getViewWidth(aSlaveView) / 2, mapOverviewSupport.getViewHeight(aSlaveView) / 2),
                                                 centerPoint3D,
                                                 mapOverviewSupport.getViewTransformation(aSlaveView));
      // The clone lets the world reference be switched to the slave's without changing the
      // caller's transformation; converting world to model through it turns the slave-world center
      // into a model point.
      ILcdModelXYWorldTransformation model2world = (ILcdModelXYWorldTransformation) aMasterModelXYWorldTransformation.clone();
      model2world.setXYWorldReference(painter.getOverviewSupport().getViewXYWorldReference(aSlaveView));
      model2world.worldPoint2modelSFCT(centerPoint3D, modelCenterPoint);
      center_found = true;
    } else {
      // Fallback: the center is derived from the outline points that the overview layer's painter
      // draws.
      center_found = computeSlaveCenter(aMasterGXYView, aSlaveView, modelCenterPoint);
    }

    // Nothing changes on the master when no center was found, even when aAutoScale is true.
    if (center_found) {
      // center the master view on the slave one
      centerProjectionOn(modelCenterPoint, aMasterGXYView);

      if (aAutoScale) {
        // adapt the master scale to the slave scale
        clampScale(aMasterGXYView, aSlaveView);
      }
    }
  }

  /**
   * Returns the bounds of slave view.
   *
   * @param aMasterGXYView   the master view.
   * @param aSlaveView       the slave view.
   * @param aInViewCoordinates set to <code>true</code> to have the result expressed in <code>View XY</code>
   *                           coordinates, and <code>false</code> for the <code>World XY</code> coordinate system.
   * @return the bounds, or <code>null</code> if they cannot be determined.
   */
  private ILcd2DEditableBounds getSlaveViewBounds(ILcdGXYView aMasterGXYView,
                                                  ILcdView aSlaveView,
                                                  boolean aInViewCoordinates) {
    // Works inside the master view: the overview layer's painter reports the slave outline's
    // bounds as drawn there, so the result depends on the master's current transformation.
    ILcdGXYLayer overview_layer = findOverviewLayer(aMasterGXYView, aSlaveView);
    if (overview_layer != null) {
      ILcdGXYPainter painter = overview_layer.getGXYPainter(aSlaveView);
      if (painter != null) {
        TLcdGXYContext context = new TLcdGXYContext(aMasterGXYView, overview_layer);
        ILcd2DEditableBounds bounds = new TLcdXYBounds();
        try {
          // Bounds come back in master view pixels; a painter with nothing to bound throws
          // TLcdNoBoundsException, which ends in a null result.
          painter.boundsSFCT(aMasterGXYView.getGraphics(), 1, context, bounds);
          if (aInViewCoordinates) {
            return bounds;
          }
          TLcdXYBounds res = new TLcdXYBounds();
          // Converted through the master's view-to-world transformation held by the context, so
          // these bounds are in master world units.
          context.getGXYViewXYWorldTransformation().viewXYBounds2worldSFCT(bounds, res);
          return res;
        } catch (TLcdNoBoundsException e) {
          // ignore
        }
      }
    }
    return null;
  }

  /**
   * Estimates the slave center as the surface point under the centroid of the outline. It writes
   * only X and Y of the result and returns false when no layer, painter or point list is
   * available.
   */
  private boolean computeSlaveCenter(ILcdGXYView aMasterGXYView,
                                     ILcdView aSlaveView,
                                     ILcd2DEditablePoint aCenterSFCT) {
    ILcdGXYLayer overview_layer;
    overview_layer = findOverviewLayer(aMasterGXYView, aSlaveView);
    if (overview_layer != null) {
      ModelPointListPainter painter =
          (ModelPointListPainter) overview_layer.getGXYPainter(aSlaveView);

      if (painter != null) {
        // The outline is requested in the overview model's own reference, which is read as a geo
        // reference further down.
        ILcdPointList polygon = painter.getModelPointList(overview_layer.getModel().getModelReference());

        if (polygon == null) {
          return false;
        }

        ILcd3DEditablePoint point = new TLcdXYZPoint();

        double x = 0.0;
        double y = 0.0;
        double z = 0.0;

        // Average the points in geocentric XYZ coordinates
        ILcdGeoReference reference = (ILcdGeoReference) overview_layer.getModel().getModelReference();
        // Averaging geocentric XYZ rather than longitude and latitude keeps outlines that cross
        // the 180 degree meridian correct: points at longitude 179 and -179 average near 180
        // instead of 0.
        TLcdGeoReference2GeoReference geo2geo =
            new TLcdGeoReference2GeoReference(reference,
                                              new TLcdGeocentricReference(reference.getGeodeticDatum()));
        // The averaged point is pushed back onto this ellipsoid, the one of the overview model's
        // datum.
        ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();
        for (int i = 0; i < polygon.getPointCount(); i++) {
          try {
            geo2geo.sourcePoint2destinationSFCT(polygon.getPoint(i), point);
          } catch (TLcdOutOfBoundsException e) {
            // ignore
          }
          x += point.getX();
          y += point.getY();
          z += point.getZ();
        }
        x /= polygon.getPointCount();
        y /= polygon.getPointCount();
        z /= polygon.getPointCount();

        // Makes sure the point lies on the surface of the ellipsoid.
        double a = ellipsoid.getA();
        double b = ellipsoid.getB();
        // Scales the mean along its ray from the earth's center onto the ellipsoid x²/a² + y²/a² +
        // z²/b² = 1. Example: equator points (a,0,0) and (0,a,0) average to (a/2,a/2,0), the sum
        // is 0.5, the factor is sqrt(2) ≈ 1.414, giving (0.707a,0.707a,0) at longitude 45.
        double factor = Math.sqrt(1.0 / (x * x / (a * a) + y * y / (a * a) + z * z / (b * b)));
        point.move3D(factor * x, factor * y, factor * z);

        ILcd3DEditablePoint llh_point;
        // A geodetic reference gets a lon-lat-height point for the inverse conversion to fill;
        // other geo references get a plain XYZ point.
        if (reference instanceof ILcdGeodeticReference) {
          llh_point = new TLcdLonLatHeightPoint();
        } else {
          llh_point = new TLcdXYZPoint();
        }

        try {
          geo2geo.destinationPoint2sourceSFCT(point, llh_point);
        } catch (TLcdOutOfBoundsException e) {
          // ignore
        }

        // Only X and Y are copied, so the height from the inverse conversion is dropped.
        aCenterSFCT.move2D(llh_point);
        return true;
      }
    }
    return false;
  }

  /**
   * Scans master layers in enumeration order and returns the first whose model type name is
   * "Overview" and whose elements include aSlaveView by reference identity, not equals; null when
   * none matches.
   */
  private ILcdGXYLayer findOverviewLayer(ILcdGXYView aMasterGXYView,
                                         ILcdView aSlaveView) {
    for (Enumeration layers = aMasterGXYView.layers(); layers.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if ("Overview".equals(layer.getModel().getModelDescriptor().getTypeName())) {
        for (Enumeration elements = layer.getModel().elements(); elements.hasMoreElements(); ) {
          Object model_element = elements.nextElement();
          if (model_element == aSlaveView) {
            return layer;
          }
        }
      }
    }
    return null;
  }

  /**
   * Does nothing unless the master world is a grid reference and a nonzero slave scale can be
   * derived.
   */
  private void clampScale(ILcdGXYView aMasterGXYView,
                          ILcdView aSlaveView) {
    ILcdXYWorldReference xy_world_ref = aMasterGXYView.getXYWorldReference();
    if (xy_world_ref instanceof ILcdGridReference) {
      ILcdGridReference projection_ref = (ILcdGridReference) xy_world_ref;
      ILcdProjection projection = projection_ref.getProjection();
      ILcdGeodeticDatum geodetic_datum = projection_ref.getGeodeticDatum();

      // the scale to be applied is the slave scale divided by the factor

      double new_scale = computeSlaveScale(aMasterGXYView, aSlaveView) / scaleFactor;
      // Zero means computeSlaveScale could not derive a scale, so the master keeps its current
      // one.
      if (new_scale != 0) {
        // clamp by the minimum scale that allows displaying the whole projection bounding box
        TLcdXYBounds projection_bounds = new TLcdXYBounds();
        projection.world2DEditableBoundsOnEllipsoidSFCT(geodetic_datum.getEllipsoid(), projection_bounds);
        // Example: an 800 by 600 master and projection bounds of 40,000,000 by 20,000,000 give
        // ratios 2e-5 and 3e-5. The smaller, 2e-5, is the scale at which the whole box fits, and
        // Math.max never lets the new scale fall below it, so a requested 1e-5 becomes 2e-5 while
        // 0.001 is kept.
        double ratio_width = aMasterGXYView.getWidth() / projection_bounds.getWidth();
        double ratio_height = aMasterGXYView.getHeight() / projection_bounds.getHeight();
        double limit_scale = Math.min(ratio_width, ratio_height);

        new_scale = Math.max(limit_scale, new_scale);
        aMasterGXYView.setScale(new_scale);
      }
    }
  }

  /**
   * Reads a GXY slave's scale directly; for other views it derives the scale from pixel area and
   * world area, returning 0 when the view type is unknown or the bounds are missing or flat.
   */
  private double computeSlaveScale(ILcdGXYView aMasterGXYView,
                                   ILcdView aSlaveView) {
    if (aSlaveView instanceof ILcdGXYView) {
      return ((ILcdGXYView) aSlaveView).getScale();
    }
    int width, height;
    if (aSlaveView instanceof ILspView) {
      width = ((ILspView) aSlaveView).getWidth();
      height = ((ILspView) aSlaveView).getHeight();
    } else if (aSlaveView instanceof Component) {
      width = ((Component) aSlaveView).getWidth();
      height = ((Component) aSlaveView).getHeight();
    } else {
      return 0;
    }
    double wh_pixels = width * height;
    // The bounds are in master world units, so the derived scale can be compared with the master's
    // own scale.
    ILcd2DEditableBounds slave_view_bbox = getSlaveViewBounds(aMasterGXYView, aSlaveView, false);
    if (slave_view_bbox == null || slave_view_bbox.getWidth() == 0 || slave_view_bbox.getHeight() == 0) {
      return 0;
    }
    double wh_meters = slave_view_bbox.getWidth() * slave_view_bbox.getHeight();
    // The square root of pixels per square world unit is the geometric mean of the two axis
    // scales: 800 by 600 pixels over bounds of 8,000 by 6,000 gives sqrt(480,000 / 48,000,000) =
    // 0.1.
    return Math.sqrt(wh_pixels / wh_meters);
  }

  /**
   * Makes aModelPoint appear at the view's center pixel, reading its X and Y as longitude and
   * latitude; a view whose world reference is not a grid reference is left unchanged.
   */
  public void centerProjectionOn(ILcdPoint aModelPoint,
                                 ILcdGXYView aGXYView) throws TLcdOutOfBoundsException {
    ILcdXYWorldReference xy_world_ref = aGXYView.getXYWorldReference();
    double lon = aModelPoint.getX();
    double lat = aModelPoint.getY();
    if (xy_world_ref instanceof ILcdGridReference) {
      ILcdGridReference projection_ref = (ILcdGridReference) xy_world_ref;
      ILcdProjection projection = projection_ref.getProjection();
      ILcdGeodeticDatum geodetic_datum = projection_ref.getGeodeticDatum();
      ILcdEllipsoid ellipsoid = geodetic_datum.getEllipsoid();

      // Auto-update is suspended while the view origin and world reference change, and the finally
      // block restores the previous mode even when an exception is thrown.
      boolean auto_update_mode_to_restore = aGXYView.isAutoUpdate();
      aGXYView.setAutoUpdate(false);
      TLcdGridReferenceUtil gridrefutil;
      try {
        // the center of the view should coincide with the specified position
        Point view_origin = new Point(aGXYView.getWidth() / 2, aGXYView.getHeight() / 2);
        // Example: a 1024 by 768 view gets view origin (512, 384); the world origin set at the end
        // is then drawn at that pixel.
        aGXYView.setViewOrigin(view_origin);

        // Distance along the ellipsoid from the current projection origin; up to 500 km the
        // existing grid reference is kept as it is.
        double distance = ellipsoid.geodesicDistance(projection.getOrigin(), aModelPoint);
        if (distance > MAX_DISTANCE_METERS) {
          // the center is too far from the projection origin,
          // a new projection is computed in order to improve accuracy
          projection = (ILcdProjection) projection.clone();

          // Projection and datum are cloned so the new reference does not use the current one's
          // objects; only the projection clone is changed below.
          geodetic_datum = (ILcdGeodeticDatum) geodetic_datum.clone();
          TLcdGridReference new_projection_ref = new TLcdGridReference(geodetic_datum,
                                                                       projection,
                                                                       projection_ref.getFalseEasting(),
                                                                       projection_ref.getFalseNorthing(),
                                                                       projection_ref.getScale(),
                                                                       projection_ref.getUnitOfMeasure(),
                                                                       projection_ref.getRotation());
          // The projection origin has to be updated
          if (projection instanceof ILcdAzimuthal) {
            // Azimuthal and conic projections take both longitude and latitude as origin, while
            // cylindrical and transverse cylindrical ones only move their central meridian. Other
            // projection kinds keep their origin but still get the cloned reference.
            ILcdAzimuthal azimuthal = (ILcdAzimuthal) projection;
            azimuthal.setOriginLon(lon);
            azimuthal.setOriginLat(lat);
          } else if (projection instanceof ILcdCylindrical) {
            ILcdCylindrical cylindrical = (ILcdCylindrical) projection;
            cylindrical.setCentralMeridian(lon);
          } else if (projection instanceof ILcdTransverseCylindrical) {
            ILcdTransverseCylindrical transverse_cylindrical = (ILcdTransverseCylindrical) projection;
            transverse_cylindrical.setCentralMeridian(lon);
          } else if (projection instanceof ILcdConic) {
            ILcdConic conic = (ILcdConic) projection;
            conic.setOriginLon(lon);
            conic.setOriginLat(lat);
          }

          // Installed while auto-update is still off, together with the new view origin.
          aGXYView.setXYWorldReference(new_projection_ref);
          gridrefutil = new TLcdGridReferenceUtil(new_projection_ref);
        } else {
          gridrefutil = new TLcdGridReferenceUtil(projection_ref);
        }
      } finally {
        aGXYView.setAutoUpdate(auto_update_mode_to_restore);
      }
      TLcdXYPoint new_world_origin = new TLcdXYPoint();
      // Converted with whichever reference is now active, so the world origin matches the
      // projection the view is using.
      gridrefutil.lonlat2gridSFCT(lon, lat, new_world_origin);
      // Set after auto-update is restored, so this call runs under the view's original update
      // mode.
      aGXYView.setWorldOrigin(new_world_origin);
    }
  }

  /**
   * Converts a point in the world reference of a slave view to a point in the overview view.
   * @param aSlaveWorldPoint                     a world coordinate point of the slave view
   * @param aOverviewPoint                       the converted view point, result parameter
   * @param aOverviewModelXYWorldTransformation  the model to world transformation used for the conversion
   * @param aOverviewGXYViewXYWorldTransformation  the conversion from overview world to overview view
   * @param aOverviewXYWorldReference            the XYWorld reference of the overview view.
   * @param aSlaveXYWorldReference               the XYWorld reference of the slave view
   * @param aSlaveView                           the slave view
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if the operation can't be performed
   */
  public void toOverviewViewPoint(ILcdPoint aSlaveWorldPoint,
                                  Point aOverviewPoint,
                                  ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation aOverviewGXYViewXYWorldTransformation,
                                  ILcdXYWorldReference aOverviewXYWorldReference,
                                  ILcdXYWorldReference aSlaveXYWorldReference,
                                  ILcdGXYView aSlaveView) throws TLcdOutOfBoundsException {
    // Chains slave world to model to overview world to overview AWT pixel with one cloned
    // model-to-world transformation whose world reference is switched between steps. The clone
    // keeps the caller's transformation unchanged, and the intermediate points go into the shared
    // scratch fields.
    ILcdModelXYWorldTransformation model2world = (ILcdModelXYWorldTransformation) aOverviewModelXYWorldTransformation.clone();
    model2world.setXYWorldReference(aSlaveXYWorldReference);
    model2world.worldPoint2modelSFCT(aSlaveWorldPoint, modelCenterPoint);
    model2world.setXYWorldReference(aOverviewXYWorldReference);
    model2world.modelPoint2worldSFCT(modelCenterPoint, worldPoint);
    aOverviewGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, aOverviewPoint);
  }

  // 2D-specific methods

  /**
   * This method returns the transformation currently used in the aGXYView view
   *
   * @param aGXYView the view, may be <code>null</code>
   * @return  the view's transformation, or <code>null</code> if aGXYView is <code>null</code>.
   */
  public ILcdGXYViewXYWorldTransformation getViewTransformation(ILcdGXYView aGXYView) {
    return (aGXYView != null ? aGXYView.getGXYViewXYWorldTransformation() : null);
  }

  /**
   * Returns whether class tracing is on for this class.
   *
   * @return true if tracing is on, false otherwise
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Specifies whether class tracing is on for this class, i.e. whether
   * more details than the default messages are logged.
   *
   * @param classTraceOn true if class tracing should be on, false otherwise
   */
  @Deprecated
  public static void setClassTraceOn(boolean classTraceOn) {
    // Replaces the shared static logger, so the setting applies to every instance of the class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, classTraceOn);
  }

  /**
   * Returns the scale factor by which the slave scale will be divided in order to
   * get the scale to be used in the overview view.
   *
   * @return scale factor for the overview views
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Specifies the scale factor by which the slave scale will be divided in order to
   * get the scale to be used in the overview view.
   *
   * @param scaleFactor scale factor for the overview views
   */
  public void setScaleFactor(double scaleFactor) {
    // No range check is made; the value divides the slave scale in clampScale.
    this.scaleFactor = scaleFactor;
  }

  public int getViewHeight(ILcdGXYView aView) {
    return aView.getHeight();
  }

  public int getViewWidth(ILcdGXYView aView) {
    return aView.getWidth();
  }

  public void setViewScale(double aNewScale,
                              ILcdGXYView aViewSFCT) {
    aViewSFCT.setScale(aNewScale);
  }

  public double getViewScale(ILcdGXYView aView) {
    return aView.getScale();
  }

  public void setViewWorldOrigin(ILcdPoint aNewWorldOrigin,
                                    ILcdGXYView aViewSFCT) {
    aViewSFCT.setWorldOrigin(aNewWorldOrigin);
  }

  public ILcdPoint getViewWorldOrigin(ILcdGXYView aView) {
    return aView.getWorldOrigin();
  }

  public ILcdXYWorldReference getViewXYWorldReference(ILcdGXYView aView) {
    return aView.getXYWorldReference();
  }

  public ILcdGXYViewXYWorldTransformation copyViewTransformation(ILcdGXYViewXYWorldTransformation aViewWorldTransformationToUpdate,
                                                                 ILcdGXYViewXYWorldTransformation aViewWorldTransformationToMatch) {
    // Only rotation and view origin are copied; scale and world origin stay as they were. If
    // either argument is another implementation, nothing changes, and the first argument is
    // returned in both cases.
    if (aViewWorldTransformationToUpdate instanceof TLcdGXYViewXYWorldTransformation &&
        aViewWorldTransformationToMatch instanceof TLcdGXYViewXYWorldTransformation) {
      ((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationToUpdate).setRotation(((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationToMatch).getRotation());
      ((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationToUpdate).setViewOrigin(((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationToMatch).getViewOrigin());
    }
    return aViewWorldTransformationToUpdate;
  }

  public void setTransformationWorldOrigin(ILcdPoint aWorldOrigin,
                                                    ILcdGXYViewXYWorldTransformation aViewWorldTransformationSFCT) {
    // A null origin or a transformation of another type is ignored without error.
    if (aViewWorldTransformationSFCT instanceof TLcdGXYViewXYWorldTransformation && aWorldOrigin != null) {
      ((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationSFCT).setWorldOrigin(aWorldOrigin);
    }
  }

  public void setTransformationScale(double aScale,
                                                    ILcdGXYViewXYWorldTransformation aViewWorldTransformationSFCT) {
    // NaN scales and other transformation types are ignored, so an undetermined scale leaves the
    // previous one in place.
    if (aViewWorldTransformationSFCT instanceof TLcdGXYViewXYWorldTransformation &&
        !Double.isNaN(aScale)) {
      ((TLcdGXYViewXYWorldTransformation) aViewWorldTransformationSFCT).setScale(aScale);
    }
  }

  public ILcdGXYViewXYWorldTransformation createViewTransformation(ILcdGXYView aGXYView) {
    // The view argument is not used; each call returns a fresh transformation.
    return new TLcdGXYViewXYWorldTransformation();
  }

  public void worldBoundsToViewRect(ILcdBounds aWorldBounds,
                                    Rectangle aViewRectangleSFCT,
                                    ILcdGXYViewXYWorldTransformation aTransformation) {
    aTransformation.worldBounds2viewAWTSFCT(aWorldBounds, aViewRectangleSFCT);
  }

  public void viewPointToWorld(Point aViewPoint,
                               ILcd3DEditablePoint aWorldPointSFCT,
                               ILcdGXYViewXYWorldTransformation aTransformation) {
    aTransformation.viewAWTPoint2worldSFCT(aViewPoint, aWorldPointSFCT);
  }

  /**
   * The generic overrides from here on cast their Object or ILcdView arguments to the GXY types,
   * so passing anything else ends in a ClassCastException.
   */
  @Override
  public void convertViewPointToWorld(Point aViewPoint,
                                      ILcd3DEditablePoint aWorldPoint,
                                      Object aTransformation) {
    viewPointToWorld(aViewPoint, aWorldPoint, (ILcdGXYViewXYWorldTransformation) aTransformation);
  }

  @Override
  public void computeViewBounds(ILcdBounds aWorldBounds,
                                Rectangle aViewBoundsSFCT,
                                Object aTransformation) {
    worldBoundsToViewRect(aWorldBounds, aViewBoundsSFCT, (ILcdGXYViewXYWorldTransformation) aTransformation);
  }

  @Override
  public Object combineTransformations(Object aViewWorldTransformationToUpdate,
                                       Object aViewWorldTransformationToMatch) {
    return copyViewTransformation((ILcdGXYViewXYWorldTransformation) aViewWorldTransformationToUpdate,
                                  (ILcdGXYViewXYWorldTransformation) aViewWorldTransformationToMatch);
  }

  @Override
  public Object createViewTransformation(ILcdView aView) {
    return createViewTransformation((ILcdGXYView) aView);
  }

  @Override
  public void applyScale(double aScale,
                         Object aViewWorldTransformationToUpdate) {
    setTransformationScale(aScale, (ILcdGXYViewXYWorldTransformation) aViewWorldTransformationToUpdate);
  }

  @Override
  public void applyOrigin(ILcdPoint aWorldOrigin,
                          Object aViewWorldTransformationToUpdate) {
    setTransformationWorldOrigin(aWorldOrigin, (ILcdGXYViewXYWorldTransformation) aViewWorldTransformationToUpdate);
  }

  @Override
  public int getViewHeight(ILcdView aView) {
    return getViewHeight((ILcdGXYView) aView);
  }

  @Override
  public int getViewWidth(ILcdView aView) {
    return getViewWidth((ILcdGXYView) aView);
  }

  @Override
  public void setViewScale(double aNewScale, ILcdView aViewSFCT) {
    setViewScale(aNewScale, (ILcdGXYView) aViewSFCT);
  }

  @Override
  public double getViewScale(ILcdView aView) {
    return getViewScale((ILcdGXYView) aView);
  }

  @Override
  public void setViewOrigin(ILcdPoint aNewOrigin, ILcdView aViewSFCT) {
    // Despite the method's name, this sets the view's world origin, not its view origin.
    setViewWorldOrigin(aNewOrigin, (ILcdGXYView) aViewSFCT);
  }

  @Override
  public ILcdPoint getViewOrigin(ILcdView aView) {
    // Returns the world origin, matching what setViewOrigin writes.
    return getViewWorldOrigin((ILcdGXYView) aView);
  }

  @Override
  public ILcdXYWorldReference getViewXYWorldReference(ILcdView aView) {
    return getViewXYWorldReference((ILcdGXYView) aView);
  }

  @Override
  public Object getViewTransformation(ILcdView aView) {
    return getViewTransformation((ILcdGXYView) aView);
  }

  @Override
  public void convertSlavePointToOverview(ILcdPoint aSlaveWorldPoint,
                                  Point aOverviewPoint,
                                  ILcdModelXYWorldTransformation aOverviewModelXYWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation aOverviewGXYViewXYWorldTransformation,
                                  ILcdXYWorldReference aOverviewXYWorldReference,
                                  ILcdXYWorldReference aSlaveXYWorldReference,
                                  ILcdView aSlaveView) throws TLcdOutOfBoundsException {
    // The slave view is cast to ILcdGXYView before delegating, so this route accepts only GXY
    // slaves.
    toOverviewViewPoint(aSlaveWorldPoint, aOverviewPoint, aOverviewModelXYWorldTransformation,
                        aOverviewGXYViewXYWorldTransformation, aOverviewXYWorldReference,
                        aSlaveXYWorldReference, (ILcdGXYView) aSlaveView);
  }
}
