/*
 * Reads line-of-sight settings from a property set under a key prefix and turns them into
 * TLspLOSProperties on demand. create reads each setting with a default, and when sample distances
 * are given it replaces the radius with their largest value. createProperties copies every stored
 * setting into a new TLspLOSProperties and then sets the center point through applyCenterPoint.
 * applyCenterPoint asks the altitude context function for the view's point and altitude mode and
 * transforms that point into the requested reference. copyWithCenterPoint runs the same center
 * step on a copy of existing properties.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdDomainObjectContext;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Config that specified a number of {@link TLspLOSProperties}. This class contains all configurable
 * field of {@link TLspLOSProperties} except for the center point.
 * The center point is supplied separately.
 */
class LineOfSightConfig {

  private final double radius;
  private final double radiusStep;
  private final double angleStep;
  private final double angleStart;
  private final double angleArc;
  private final double minVerticalAngle;
  private final double maxVerticalAngle;
  private final double maxRadarTiltAngle;
  private final double maxRadarTiltAzimuth;
  private final double kFactor;
  /**
   * An empty array means no sample distances were configured; createProperties then leaves the
   * TLspLOSProperties sample setting untouched.
   */
  private final double[] radiusSampleDistances;
  /**
   * Maps a view to the point shape and coverage altitude mode that supply the center point;
   * applyCenterPoint calls it while holding a read lock on the view's model.
   */
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeContextFunction;

  private LineOfSightConfig( Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> aAltitudeContextFunction,
                             double aRadius,
                             double aRadiusStep,
                             double aAngleStep,
                             double aAngleStart,
                             double aAngleArc,
                             double aMinVerticalAngle,
                             double aMaxVerticalAngle,
                             double aMaxRadarTiltAngle,
                             double aMaxRadarTiltAzimuth,
                             double aKFactor,
                             double[] aRadiusSampleDistances ) {
    altitudeContextFunction = aAltitudeContextFunction;
    radius = aRadius;
    radiusStep = aRadiusStep;
    angleStep = aAngleStep;
    angleStart = aAngleStart;
    angleArc = aAngleArc;
    minVerticalAngle = aMinVerticalAngle;
    maxVerticalAngle = aMaxVerticalAngle;
    maxRadarTiltAngle = aMaxRadarTiltAngle;
    maxRadarTiltAzimuth = aMaxRadarTiltAzimuth;
    kFactor = aKFactor;
    radiusSampleDistances = aRadiusSampleDistances;
  }

  double getRadius() {
    return radius;
  }

  double getRadiusStep() {
    return radiusStep;
  }

  double getAngleStep() {
    return angleStep;
  }

  double getMinVerticalAngle() {
    return minVerticalAngle;
  }

  double getMaxVerticalAngle() {
    return maxVerticalAngle;
  }

  /**
   * The settings are copied first and the center point last, so a failing transformation throws
   * UnsupportedOperationException and no properties are returned.
   */
  public TLspLOSProperties createProperties( TLcdDomainObjectContext aView, com.luciad.reference.ILcdGeoReference aCenterPointReference ) {
    final TLspLOSProperties properties = new TLspLOSProperties();
    properties.setRadius( radius );
    properties.setRadiusStep( radiusStep );
    properties.setAngleStep( angleStep );
    properties.setAngleStart( angleStart );
    properties.setAngleArc( angleArc );
    properties.setMinVerticalAngle( minVerticalAngle );
    properties.setMaxVerticalAngle( maxVerticalAngle );
    properties.setMaxRadarTiltAngle( maxRadarTiltAngle );
    properties.setMaxRadarTiltAzimuth( maxRadarTiltAzimuth );
    properties.setKFactor( kFactor );
    // Only a non-empty array is passed on, boxed into a List<Double>.
    if ( radiusSampleDistances.length > 0 ) {
      properties.setRadiusSampleDistances( Arrays.stream( radiusSampleDistances ).boxed().collect( Collectors.toList() ) );
    }
    applyCenterPoint( aCenterPointReference, aView, properties );
    return properties;
  }

  /**
   * Reads the point, its altitude mode and the model reference under the model's read lock, then
   * transforms outside the lock. The point is cloned inside the lock so the transformation works
   * on a copy taken while the model was locked.
   */
  private void applyCenterPoint( com.luciad.reference.ILcdGeoReference aCenterPointReference, TLcdDomainObjectContext aView, TLspLOSProperties properties ) {
    TLcdCoverageAltitudeMode mode;
    com.luciad.shape.shape3D.ILcd3DEditablePoint pointInView;
    ILcdModelReference modelReference;
    try ( com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.readLock( aView.getModel() ) ) {
      final TLcdShapeAltitudeContext<ILcdPoint> ctx = altitudeContextFunction.apply( aView );
      pointInView = ctx.getShape().cloneAs3DEditablePoint();
      mode = ctx.getCoverageAltitudeMode();
      modelReference = aView.getModel().getModelReference();
    }

    // The model reference is cast to ILcdGeoReference and on the next line the center reference is
    // cast to ILcdModelReference, so both references must implement both interfaces.
    final com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference( ( com.luciad.reference.ILcdGeoReference ) modelReference, aCenterPointReference );
    // makeModelPoint gives an editable point of the destination reference that receives the
    // transformed coordinates.
    com.luciad.shape.shape3D.ILcd3DEditablePoint centerPoint = ( ( ILcdModelReference ) aCenterPointReference ).makeModelPoint().cloneAs3DEditablePoint();
    try {
      // Writes the result into centerPoint; if the point lies outside the destination's bounds,
      // none of the three center setters below runs.
      transformer.sourcePoint2destinationSFCT( pointInView, centerPoint );
      properties.setCenterPoint( centerPoint );
      properties.setCenterPointReference( aCenterPointReference );
      properties.setCenterPointAltitudeMode( mode );
    } catch ( TLcdOutOfBoundsException e ) {
      throw new UnsupportedOperationException( "Cannot transform the input point shape to the LOS model reference", e );
    }
  }

  /**
   * The copy keeps the settings of aProperties, not those of this config; only its center point,
   * center reference and altitude mode are replaced, and aProperties itself is not modified.
   */
  public TLspLOSProperties copyWithCenterPoint( TLcdDomainObjectContext aView, TLspLOSProperties aProperties, com.luciad.reference.ILcdGeoReference aCenterPointReference ) {
    TLspLOSProperties copy = new TLspLOSProperties( aProperties );
    applyCenterPoint( aCenterPointReference, aView, copy );
    return copy;
  }

  /**
   * Every key is the prefix plus the setting name, so a prefix of "los." reads "los.radius",
   * "los.angleStep" and so on.
   */
  static LineOfSightConfig create( ALcyProperties aProperties, String aPrefix, Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> aAltitudeContextFunction ) {
    double radius = aProperties.getDouble( aPrefix + "radius", 10_000d );
    double[] radiusSampleDistances = aProperties.getDoubleArray( aPrefix + "radiusSampleDistances", new double[ 0 ] );
    // Example: sample distances {500, 2000, 1500} set the radius to 2000, whatever "radius" holds;
    // max() cannot be empty here because the length check ran first.
    if ( radiusSampleDistances.length > 0 ) {
      //if we have sample distances, we must override the radius too
      radius = Arrays.stream( radiusSampleDistances ).max().getAsDouble();
    }

    // Defaults give a full 360 degree sweep from angle 0 in 3 degree steps, 100 per radius step,
    // vertical angles 60 to 120 and a k-factor of 4/3.
    return new LineOfSightConfig(
        aAltitudeContextFunction,
        radius,
        aProperties.getDouble( aPrefix + "radiusStep", 100d ),
        aProperties.getDouble( aPrefix + "angleStep", 3 ),
        aProperties.getDouble( aPrefix + "angleStart", 0d ),
        aProperties.getDouble( aPrefix + "angleArc", 360d ),
        aProperties.getDouble( aPrefix + "minVerticalAngle", 60d ),
        aProperties.getDouble( aPrefix + "maxVerticalAngle", 120d ),
        aProperties.getDouble( aPrefix + "maxRadarTiltAngle", 0d ),
        aProperties.getDouble( aPrefix + "maxRadarTiltAzimuth", 0d ),
        aProperties.getDouble( aPrefix + "kFactor", 4d / 3d ),
        radiusSampleDistances
    );
  }
}
