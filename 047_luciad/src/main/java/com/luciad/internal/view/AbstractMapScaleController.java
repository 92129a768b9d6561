package com.luciad.internal.view;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geometry.cartesian.CartesianMath;
import com.luciad.internal.samples.common.MapScaleUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.MapScale;

import java.awt.Point;
import java.util.Objects;

public abstract class AbstractMapScaleController {
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new GeodeticDatum());
  /**
   * Caps setCenterScale so the loop ends even if the scale never settles.
   */
  private static final int maxIterations = 20;

  /**
   * Gets the raw map value
   *
   * @return The scale value.
   */
  protected abstract double getRawScale();

  /**
   * Sets the raw map scale value.
   *
   * @param scale The new scale value.
   */
  protected abstract void setRawScale(double scale);

  /**
   * Returns the width of the view, in pixels.
   * @return view width
   */
  protected abstract int getWidth();

  /**
   * Returns the height of the view, in pixels.
   * @return view height
   */
  protected abstract int getHeight();

  /**
   * Returns the current world reference of the view.
   * @return world reference
   */
  protected abstract Object getWorldReference();

  /**
   * Projects the given point on the screen to a point in the view's model space.
   *
   * @param screenPoint the point on the screen
   * @param modelPoint The output model point.
   * @throws com.luciad.util.ConversionException if the point cannot be converted
   *
   */
  protected abstract void toModelPoint( Point screenPoint, ILcd3DEditablePoint modelPoint ) throws TLcdOutOfBoundsException;

  /**
   * Projects the given point in the view's model space to the world reference.
   *
   * @param modelPoint The point in the view's model space.
   * @param worldPoint The output world point.
   * @throws com.luciad.util.ConversionException if the point cannot be converted
   *
   */
  protected abstract void toWorldPoint(ILcdPoint modelPoint, ILcd3DEditablePoint worldPoint) throws TLcdOutOfBoundsException;

  /**
   * Computes a corresponding <code>MapScale</code> based on the given non normalized scale dividend.
   *
   * @param scaleDenominator The non normalized map scale denominator.
   * @return a <code>MapScale</code> object related to the given non normalized scale denominator.
   */
  public MapScale computeScale(double scaleDenominator) {
    return MapScaleUtil.toMapScale( getRawScale(), scaleDenominator, getWorldReference() );
  }

  /**
   * Applies a non normalized scale dividend to the raw scale value related to this map controller.
   *
   * @param referenceScale  The <code>MapScale</code> to define the non normalized scale dividend.
   * @param scaleDenominator The scale denominator.
   * @see #computeScale(double)
   * @see #setRawScale(double)
   */
  public void applyScale(MapScale referenceScale, double scaleDenominator) {
    setRawScale( MapScaleUtil.toRawScale( referenceScale, scaleDenominator, getWorldReference() ) );
  }

  /**
   * Computes a corresponding <code>MapScale</code> based on the current scale dividend related to the view's center.
   * The scale dividend related to the view's center can be seen as a non normalized scale.
   *
   * @param scaleDenominator The scale denominator.
   * @return a <code>MapScale</code> object related to the scale denominator in the time of the request.
   */
  public MapScale computeCenterScale(double scaleDenominator) {
    double factor = getCenterFactor();
    // The raw scale is weighted by the model-to-ellipsoid ratio at the view center, then divided
    // by the DPI factor for the denominator.
    return new MapScale(getRawScale() * factor / MapScaleUtil.getDpiScaleFactor(scaleDenominator));
  }

  /**
   * Sets the scale divisor for the view's center point.
   *
   * @param referenceScale The new map scale to set.
   * @param scaleDenominator The scale denominator.
   */
  public void setCenterScale(MapScale referenceScale, int scaleDenominator) {
    double dpiScaleFactor = MapScaleUtil.getDpiScaleFactor(scaleDenominator);
    double scaleFactorError;
    MapScale currentScale = computeCenterScale(scaleDenominator);
    // Each pass depends on the center factor, which itself changes with the raw scale, so the
    // result is corrected again until it matches the target to within 1E-17 or the iteration limit
    // is reached.
    for (int i = 0; i < maxIterations; i++) {
      scaleFactorError = Math.abs(currentScale.getValue() - referenceScale.getValue());
      if (scaleFactorError > 1E-17) {
        double scaleFactor = referenceScale.getValue() / getCenterFactor();
        setRawScale(scaleFactor * dpiScaleFactor);
        currentScale = computeCenterScale(scaleDenominator);
      } else {
        break;
      }
    }
  }

  private double getCenterFactor() {
    Object worldReference = getWorldReference();
    Objects.requireNonNull(worldReference, "Set up a world reference before retrieving or setting a map center scale");
    // The center is found with integer division, so for a 101-pixel width it is x = 50.
    return computeScaleFactor(new Point(getWidth() / 2, getHeight() / 2), worldReference);
  }

  private double computeScaleFactor( Point aScreenPoint, Object referenceObject ) {
    // A uniform scale reference needs no sampling; the factor is just the inverse of its scale.
    if ( referenceObject instanceof com.luciad.reference.UniformScaleReference ) {
      return 1.0 / ( (com.luciad.reference.UniformScaleReference) referenceObject ).getScale();
    } else {
      Point3D point1 = new Point3D();
      Point3D point2 = new Point3D();
      LonLatPoint worldPoint1 = new LonLatPoint();
      LonLatPoint worldPoint2 = new LonLatPoint();
      try {
        // Compare the model distance of two screen points 100 pixels apart with their distance on the ellipsoid.
        toModelPoint( new Point( aScreenPoint.x - 50, aScreenPoint.y ), point1 );
        toModelPoint( new Point( aScreenPoint.x + 50, aScreenPoint.y ), point2 );
        toWorldPoint( point1, worldPoint1 );
        toWorldPoint( point2, worldPoint2 );
        double distanceLon = geodeticReference.getGeodeticDatum().getEllipsoid().geodesicDistance( worldPoint1, worldPoint2 );
        // If both points fall on the same ellipsoid location, the ratio is undefined, so 1.0 is
        // used.
        if ( distanceLon == 0.0 ) {
          return 1.0;
        } else {
          return roundScale( CartesianMath.distance( point1, point2 ) / distanceLon );
        }
      } catch ( TLcdOutOfBoundsException e ) {
        // ignored
      }
    }

    // This is also returned when either screen point cannot be converted.
    return 1.0;
  }

  // Rounds the scale to eight decimals
  private static double roundScale(double value) {
    final double scaleEnhanceFactor = 1E8;
    // For example, 0.123456789 becomes 0.12345679.
    return Math.round( value * scaleEnhanceFactor ) / scaleEnhanceFactor;
  }
}
