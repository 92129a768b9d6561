/*
 * Supplies heights for a GXY view at a pixel density derived from the view's current scale. The
 * constructor computes that density, corrects it when the target geo reference differs from a
 * default geodetic reference, and registers a listener so that each "scale" change recomputes it.
 * A recompute marks the delegate stale, so the next height or bounds query rebuilds the view
 * height provider with the new density.
 */
package com.luciad.internal.lucy.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

public class PixelDensityHeightProvider
    implements ILcdHeightProvider {
  //Constant for conversion from a distance in meters to degrees.
  private static final double DEGREES_PER_METER = 8.993074902776966e-06;


  private ILcyLucyEnv lucyEnv;

  private TLcyViewHeightProvider<ILcdGXYView> heightProvider;

  private ILcdGXYView view;
  private double pixelDensity;
  private ILcdGeoReference geoReference;
  private TLcdGeoReference2GeoReference referenceTransform;
  private TLcdXYPoint probeX = new TLcdXYPoint();
  private TLcdXYPoint probeY = new TLcdXYPoint();
  /**
   * Location of the correction probe; it is set once in the constructor from the geo reference and
   * is not moved afterwards.
   */
  private ILcdPoint modelPoint = new TLcdXYPoint();

  private TLcdXYZPoint projectedProbeX = new TLcdXYZPoint();
  private TLcdXYZPoint projectedProbeY = new TLcdXYZPoint();
  private TLcdXYZPoint projectedOrigin = new TLcdXYZPoint();

  private boolean initialized = false;


  public PixelDensityHeightProvider(ILcdGXYView aView, ILcdGeoReference aGeoReference, ILcyLucyEnv aLucyEnv) {

    lucyEnv = aLucyEnv;
    view = aView;
    geoReference = aGeoReference;
    modelPoint = ((ILcdModelReference) geoReference).makeModelPoint();
    view.addPropertyChangeListener( new ScaleChangeListener(this));

    ILcdGeoReference pixelDensityReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    // A null transform means the two references are equal for transformation and no correction is
    // needed.
    if (TLinReferenceUtil.equalForTransformation(pixelDensityReference, geoReference)) {
      referenceTransform = null;
    } else {
      referenceTransform = new TLcdGeoReference2GeoReference(pixelDensityReference, geoReference);
    }
    // The density must exist before the provider is built, because createHeightProvider reads
    // pixelDensity.
    updatePixelDensity();
    createHeightProvider();
  }

  private void createHeightProvider() {
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        Map<String, Object> requiredProperties = new HashMap<String, Object>();
        requiredProperties.put("geoReference", geoReference);

        Map<String, Object> optionalProperties = new HashMap<String, Object>();
        // The density is copied into the map when the provider is built, so later density changes
        // need a rebuild.
        optionalProperties.put("pixelDensity", pixelDensity);

        heightProvider = new TLcyViewHeightProvider<ILcdGXYView>(view, requiredProperties, optionalProperties, lucyEnv);
      }
    });
  }

  /**
   * Scales the density by how much the transform stretches a small square. For example, a square
   * of side 0.25 has area 0.0625; if the transform doubles both axes, its image has area 0.5 × 0.5
   * = 0.25, and the result is raw × 0.0625 / 0.25 = raw / 4.
   */
  private double computeCorrectedPixelDensity(double rawPixelDensity) {
    if (referenceTransform == null) {
      return rawPixelDensity;
    }
    // Probe a small square with sides of 0.25 at the model point
    double delta = 0.25;
    probeX.move2D(modelPoint.getX() + delta, modelPoint.getY());
    probeY.move2D(modelPoint.getX(), modelPoint.getY() + delta);
    try {
      // Compute the surface of the square after projection
      referenceTransform.sourcePoint2destinationSFCT(probeX, projectedProbeX);
      referenceTransform.sourcePoint2destinationSFCT(probeY, projectedProbeY);
      referenceTransform.sourcePoint2destinationSFCT(modelPoint, projectedOrigin);
      // The absolute cross product of the two projected edge vectors gives the area of the
      // parallelogram that the probe square maps to.
      double transformed_surface = Math.abs(
          (projectedProbeX.getX() - projectedOrigin.getX()) * (projectedProbeY.getY() - projectedOrigin.getY()) -
          (projectedProbeX.getY() - projectedOrigin.getY()) * (projectedProbeY.getX() - projectedOrigin.getX()));
      return rawPixelDensity * delta * delta / transformed_surface;
    }
    catch (TLcdOutOfBoundsException e) {
      // A probe outside the transform's domain leaves the density uncorrected.
      return rawPixelDensity;
    }
  }


  private void updatePixelDensity() {
    // The reciprocal of the scale is taken as the distance one pixel covers, treated as meters
    // below; a scale of 0.01 gives 100.
    double scanresolution = 1.0d / view.getScale();
    double rawPixelDensity = computePixelDensityFromDistanceDelta(scanresolution, true);
    pixelDensity = computeCorrectedPixelDensity(rawPixelDensity);
    // Makes the next query rebuild the delegate with the new density.
    initialized = false;
  }

  /**
   * Returns 1 / delta², with delta first converted to degrees when meters is true. For example,
   * 100 meters is about 8.993e-4 degrees, which gives about 1.24e6; a delta of 2 with meters false
   * gives 0.25.
   */
  public static double computePixelDensityFromDistanceDelta(double distanceDelta, boolean meters) {
    double pixel_density;
    if (meters) {
      double distance_degrees = distanceDelta * DEGREES_PER_METER;
      pixel_density = 1.0 / (distance_degrees * distance_degrees);
    }
    else {
      pixel_density = 1.0 / (distanceDelta * distanceDelta);
    }
    return pixel_density;
  }


  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // Rebuilds the delegate when the density has changed since the last build. This also happens
    // on the first call, because the constructor leaves initialized false.
    if ( !initialized) {
      createHeightProvider();
      initialized = true;
    }
    return heightProvider.retrieveHeightAt(aPoint);
  }


  @Override
  public ILcdBounds getBounds() {
    // Uses the same lazy rebuild, so the bounds also follow the current density.
    if ( !initialized) {
      createHeightProvider();
      initialized = true;
    }
    return heightProvider.getBounds();
  }


  private static class ScaleChangeListener extends ALcdWeakPropertyChangeListener<PixelDensityHeightProvider> {

    public ScaleChangeListener( PixelDensityHeightProvider aObject ) {
      super( aObject );
    }

    protected void onScaleChanged( PixelDensityHeightProvider aProvider, PropertyChangeEvent aPropertyChangeEvent ) {
      // Changes to any other view property are ignored.
      if ( "scale".equals( aPropertyChangeEvent.getPropertyName())) {
        aProvider.updatePixelDensity();
      }
    }

    protected void propertyChangeImpl( PixelDensityHeightProvider aObject, PropertyChangeEvent aPropertyChangeEvent ) {
      onScaleChanged( aObject, aPropertyChangeEvent );
    }
  }
}
