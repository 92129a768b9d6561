package com.luciad.internal.util.height;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Static helpers for pixel densities (square pixels per square unit) across resolutions,
 * references and views.
 */
public class TLinPixelDensityUtil {
  /**
   * Fraction of the desired pixel density that a candidate pixel density must reach.
   */
  private static final double DENSITY_TOLERANCE = 0.9;

  /**
   * Inverse of desiredResolutionToPixelDensity: a density of 4 gives a resolution of 1/sqrt(4) =
   * 0.5 units per pixel. A density of 0 gives infinity.
   */
  public static double pixelDensityToDesiredResolution(double aPixelDensity) {
    return 1.0 / (Math.sqrt(aPixelDensity));
  }

  /**
   * A resolution of 0.5 units per pixel gives a density of 1/(0.5*0.5) = 4 pixels per square unit.
   */
  public static double desiredResolutionToPixelDensity(double aDesiredResolution) {
    return 1.0 / (aDesiredResolution * aDesiredResolution);
  }

  /**
   * Transforms pixel density on the given source point in the source reference to pixel density field in the destination reference.
   *
   * @param aPixelDensity        The pixel density at aPoint in the source reference.
   * @param aSourceReference     The source reference.
   * @param aDestinationReference The destination reference.
   * @param aSourcePoint          The point in the source reference.
   *
   * @return pixel density at aPoint in the destination reference.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          Thrown when the transformation fails for the given point.
   */
  public static double transformPixelDensityAtSourcePoint(double aPixelDensity, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference,
                                                          ILcdPoint aSourcePoint) throws TLcdOutOfBoundsException {
    // Samples a box one pixel wide in each direction, so the area ratio is measured at the scale
    // the density describes.
    double sampleResolution = pixelDensityToDesiredResolution(aPixelDensity);
    // Coordinate type 1 uses lon/lat bounds, any other type XYZ bounds
    ILcd3DEditableBounds sourceBounds = (aSourceReference.getCoordinateType() == 1 ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds());
    sourceBounds.move3D(aSourcePoint);
    sourceBounds.setWidth(sampleResolution);
    sourceBounds.setHeight(sampleResolution);
    sourceBounds.setDepth(sampleResolution);
    return transformPixelDensityFromSourceBounds(aPixelDensity, aSourceReference, aDestinationReference, sourceBounds);
  }

  /**
   * Transforms pixel density on the given destination point in the source reference to pixel density field in the destination reference.
   *
   * @param aPixelDensity        The pixel density at aPoint in the source reference.
   * @param aSourceReference     The source reference.
   * @param aDestinationReference The destination reference.
   * @param aDestinationPoint     The point in the destination reference.
   *
   * @return pixel density at aPoint in the destination reference.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          Thrown when the transformation fails for the given point.
   */
  public static double transformPixelDensityAtDestinationPoint(double aPixelDensity, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference,
                                                               ILcdPoint aDestinationPoint) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(aSourceReference, aDestinationReference);
    ILcd3DEditablePoint sourcePoint = (aSourceReference.getCoordinateType() == 1 ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint());
    // Maps the destination point back to source coordinates, then reuses the source-point variant.
    transformation.destinationPoint2sourceSFCT(aDestinationPoint, sourcePoint);
    return transformPixelDensityAtSourcePoint(aPixelDensity, aSourceReference, aDestinationReference, sourcePoint);
  }

  /**
   * Transforms a given pixel density from the given bounds in a source reference to a pixel density in the destination reference.
   *
   * @param aPixelDensity        The pixel density in the source bounds.
   * @param aSourceReference     The source reference.
   * @param aDestinationReference The destination reference.
   * @param aSourceBounds        The source bounds.
   *
   * @return The pixel density for the destination bounds.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          Thrown when the transformation fails for any point.
   */
  public static double transformPixelDensityFromSourceBounds(double aPixelDensity, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference,
                                                             ILcdBounds aSourceBounds) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setSourceReference(aSourceReference);
    transformation.setDestinationReference(aDestinationReference);

    double sourceArea = sourceBoundsArea(aSourceBounds);
    double destinationArea = sourceAreaInDestination(aSourceBounds, transformation);
    // Density scales inversely with area. Example: 100 per square unit over a source area of 1
    // that covers 4 in the destination gives 100 * 1/4 = 25. A destination area of 0 yields
    // infinity or NaN.
    return (aPixelDensity * (sourceArea / destinationArea));
  }

  /**
   * Transforms a given pixel density from the given bounds in a destination reference to a pixel density in the source reference.
   *
   * @param aPixelDensity        The pixel density in the destination bounds.
   * @param aSourceReference     The source reference.
   * @param aDestinationReference The destination reference.
   * @param aDestinationBounds    The destination bounds.
   *
   * @return The pixel density in the source reference.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          Thrown when the transformation fails for any point.
   */
  public static double transformPixelDensityFromDestinationBounds(double aPixelDensity, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference,
                                                                  ILcdBounds aDestinationBounds) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setSourceReference(aSourceReference);
    transformation.setDestinationReference(aDestinationReference);

    // Same ratio in the other direction: the area in the source divided by the given destination
    // area.
    double sourceArea = destinationAreaInSource(aDestinationBounds, transformation);
    double destinationArea = destinationBoundsArea(aDestinationBounds);
    return (aPixelDensity * (sourceArea / destinationArea));
  }

  private static double sourceBoundsArea(ILcdBounds aSourceBounds) {
    return boundsArea(aSourceBounds);
  }

  /**
   * First tries three corners. The absolute cross product of the two transformed edges is the
   * parallelogram area, which equals w*h when the mapping only translates. Only x and y count, and
   * the corners are placed at z 0.
   */
  private static double destinationAreaInSource(ILcdBounds aDestinationBounds, TLcdGeoReference2GeoReference aTransformation) throws TLcdOutOfBoundsException {
    double x = aDestinationBounds.getLocation().getX();
    double y = aDestinationBounds.getLocation().getY();
    double w = aDestinationBounds.getWidth();
    double h = aDestinationBounds.getHeight();
    ILcdPoint origin = new TLcdXYZPoint(x, y, 0);
    ILcdPoint point1 = new TLcdXYZPoint(x + w, y, 0);
    ILcdPoint point2 = new TLcdXYZPoint(x, y + h, 0);

    try {
      ILcd3DEditablePoint tOrigin = new TLcdXYZPoint();
      ILcd3DEditablePoint tPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tPoint2 = new TLcdXYZPoint();
      aTransformation.destinationPoint2sourceSFCT(origin, tOrigin);
      aTransformation.destinationPoint2sourceSFCT(point1, tPoint1);
      aTransformation.destinationPoint2sourceSFCT(point2, tPoint2);
      return Math.abs((tPoint1.getX() - tOrigin.getX()) * (tPoint2.getY() - tOrigin.getY()) -
                      (tPoint1.getY() - tOrigin.getY()) * (tPoint2.getX() - tOrigin.getX()));
    } catch (TLcdOutOfBoundsException e) {
      // ignore and try the bounds
    }
    // If a corner cannot be transformed, the whole bounds are transformed instead. Transformed
    // bounds may enclose more than the input, so the area is scaled by the ratio of input area to
    // round-trip area, capped at 1. Example: an input area of 1 whose round trip has area 2 halves
    // the result.
    try {
      ILcd3DEditableBounds sourceBounds = createBoundsFor(aTransformation.getSourceReference());
      aTransformation.destinationBounds2sourceSFCT(aDestinationBounds, sourceBounds);
      double area = boundsArea(sourceBounds);
      ILcd3DEditableBounds destBoundsBack = createBoundsFor(aTransformation.getDestinationReference());
      aTransformation.sourceBounds2destinationSFCT(sourceBounds, destBoundsBack);
      area *= Math.min(1.0, boundsArea(aDestinationBounds) / boundsArea(destBoundsBack));
      return area;
    } catch (TLcdNoBoundsException e) {
      // Both attempts failed. The failure is reported as TLcdOutOfBoundsException, so callers
      // handle a single exception type.
      throw new TLcdOutOfBoundsException("Cannot transform area " + aDestinationBounds + " with " + aTransformation);
    }
  }

  private static double destinationBoundsArea(ILcdBounds aDestinationBounds) {
    return boundsArea(aDestinationBounds);
  }

  /**
   * Mirror of destinationAreaInSource, from source to destination, with the same corner cross
   * product and the same bounds fallback.
   */
  private static double sourceAreaInDestination(ILcdBounds aSourceBounds, TLcdGeoReference2GeoReference aTransformation) throws TLcdOutOfBoundsException {
    double x = aSourceBounds.getLocation().getX();
    double y = aSourceBounds.getLocation().getY();
    double z = aSourceBounds.getLocation().getZ();
    double w = aSourceBounds.getWidth();
    double h = aSourceBounds.getHeight();
    ILcdPoint origin = new TLcdXYZPoint(x, y, z);
    ILcdPoint point1 = new TLcdXYZPoint(x + w, y, z);
    ILcdPoint point2 = new TLcdXYZPoint(x, y + h, z);

    try {
      ILcd3DEditablePoint tOrigin = new TLcdXYZPoint();
      ILcd3DEditablePoint tPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tPoint2 = new TLcdXYZPoint();
      aTransformation.sourcePoint2destinationSFCT(origin, tOrigin);
      aTransformation.sourcePoint2destinationSFCT(point1, tPoint1);
      aTransformation.sourcePoint2destinationSFCT(point2, tPoint2);
      return Math.abs((tPoint1.getX() - tOrigin.getX()) * (tPoint2.getY() - tOrigin.getY()) -
                      (tPoint1.getY() - tOrigin.getY()) * (tPoint2.getX() - tOrigin.getX()));
    } catch (TLcdOutOfBoundsException e) {
      // ignore and try the bounds
    }
    try {
      ILcd3DEditableBounds destinationBounds = createBoundsFor(aTransformation.getDestinationReference());
      aTransformation.sourceBounds2destinationSFCT(aSourceBounds, destinationBounds);
      double area = boundsArea(destinationBounds);
      ILcd3DEditableBounds sourceBoundsBack = createBoundsFor(aTransformation.getSourceReference());
      aTransformation.destinationBounds2sourceSFCT(destinationBounds, sourceBoundsBack);
      area *= Math.min(1.0, boundsArea(aSourceBounds) / boundsArea(sourceBoundsBack));
      return area;
    } catch (TLcdNoBoundsException e) {
      throw new TLcdOutOfBoundsException("Cannot transform area " + aSourceBounds + " with " + aTransformation);
    }
  }

  /**
   * Width times height only; depth is ignored.
   */
  private static double boundsArea(ILcdBounds aBounds) {
    return aBounds.getWidth() * aBounds.getHeight();
  }

  /**
   * Creates an array with the pixel density of each tiling level.
   */
  public static double[] createPixelDensities(ILcdGeoReference aGeoReference, ILcdBounds aBounds,
                                              int aTileResolution, int aLevels, int aColumns, int aRows) {
    // A null reference defaults to a geodetic reference on the default datum.
    if (aGeoReference == null) {
      aGeoReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    }

    ILcdBounds bounds = aBounds;
    // Null bounds means the whole lon/lat world, transformed into aGeoReference when that differs
    // from the default geodetic reference. If that transformation fails, the lon/lat world bounds
    // are used unchanged.
    if (aBounds == null) {
      ILcdGeoReference geoReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
      if (!aGeoReference.equals(geoReference)) {
        try {
          TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
          transformation.setSourceReference(geoReference);
          transformation.setDestinationReference(aGeoReference);
          bounds = createBoundsFor(transformation.getDestinationReference());
          transformation.sourceBounds2destinationSFCT(new TLcdLonLatBounds(-180, -90, 360, 180),
                                                      (ILcd3DEditableBounds) bounds);
        } catch (TLcdNoBoundsException e) {
          bounds = new TLcdLonLatBounds(-180, -90, 360, 180);
        }
      } else {
        bounds = new TLcdLonLatBounds(-180, -90, 360, 180);
      }
    }
    // aLevels of 0 gives an empty array.
    double[] pixelDensities = new double[aLevels];

    for (int i = 0; i < pixelDensities.length; i++) {
      int numTilePixels = aTileResolution * aTileResolution;
      // Each level doubles both columns and rows, so the density quadruples per level. Example:
      // world 360 x 180, 16-pixel tiles, 4 x 2 grid: level 0 = 256 * (4/360) * (2/180) ≈ 0.0316,
      // level 1 ≈ 0.126. The shifts are on int, so aColumns << i and aRows << i must stay below
      // 2^31.
      double tileDensity = (aColumns << i) / (bounds.getWidth()) * ((aRows << i) / (bounds.getHeight()));
      pixelDensities[i] = numTilePixels * tileDensity;
    }
    return pixelDensities;
  }

  /**
   * Calculates a pixel density for a bounds by evaluating it at the center of the bounds,
   * or, if that gives no usable value, at the model point under the center of the view.
   * Transforms the model point and a point at a small offset from it to world and view
   * to evaluate the density.
   *
   * @param aModelReference The model reference in which the bounds are defined.
   * @param aBounds         A model reference bounds.
   * @param aContext        An example view context.
   * @return A pixel density at a location in the bounds.
   * @throws TLcdOutOfBoundsException Thrown when the transformations fail.
   */
  public static double calculatePixelDensityFromBounds(ILcdModelReference aModelReference,
                                                       ILcdBounds aBounds, ILinViewContext aContext) throws TLcdOutOfBoundsException {
    // First, try to evaluate the density at the center of the bounds.
    ILcd3DEditablePoint point = aModelReference.makeModelPoint().cloneAs3DEditablePoint();
    // Centre of the bounds in model coordinates; only x and y are set.
    point.move2D(aBounds.getLocation().getX() + aBounds.getWidth() / 2,
                 aBounds.getLocation().getY() + aBounds.getHeight() / 2);
    double density = pixelDensityAtModelPoint(aModelReference, point, aContext);
    // NaN or zero counts as unusable. The point is then overwritten with the model point under the
    // view centre, and that result is returned even if it is unusable too.
    if (Double.isNaN(density) || density == 0.0) {
      // if that fails, calculate at the view center.
      viewPointToModel(new TLcdXYPoint(aContext.getWidth() / 2, aContext.getHeight() / 2),
                       aModelReference, aContext, point);
      density = pixelDensityAtModelPoint(aModelReference, point, aContext);
    }
    return density;
  }

  /**
   * Calculates the pixel density in the model reference at a model point, using the view distance
   * between the model point and a point at a small offset along the x axis.
   *
   * @param aModelReference The model reference in which the point is defined.
   * @param aModelPoint     A point.
   * @param aContext        An example view context.
   * @return A pixel density at a point.
   * @throws TLcdOutOfBoundsException Thrown when the transformations fail.
   */
  private static double pixelDensityAtModelPoint(ILcdModelReference aModelReference,
                                                 ILcdPoint aModelPoint, ILinViewContext aContext) throws TLcdOutOfBoundsException {
    ILcd3DEditablePoint point = aModelReference.makeModelPoint().cloneAs3DEditablePoint();
    // Fixed offset along x whose distance in pixels measures the local scale.
    double modelDelta;
    if (aModelReference instanceof ILcdGeodeticReference) {
      modelDelta = .01; // in degrees
    } else {
      modelDelta = 1;   // in meters
    }
    point.move2D(aModelPoint.getX() + modelDelta, aModelPoint.getY());
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint viewPoint2 = new TLcdXYZPoint();
    modelPointToView(aModelReference, aModelPoint, aContext, viewPoint);
    modelPointToView(aModelReference, point, aContext, viewPoint2);
    // Squared because density is per area. Example: an offset of 0.01 degree spanning 5 pixels
    // gives 500 pixels per degree, or 250000 per square degree. Only x is sampled, so the scale
    // along y is taken to be the same.
    double linearDensity = TLcdCartesian.distance2D(viewPoint, viewPoint2) / modelDelta;            //in pixels per model unit
    return linearDensity * linearDensity;                                          //in square pixels per square model unit
  }

  /**
   * Transforms a point defined in the model reference to the view.
   *
   * @param aModelReference The model reference
   * @param aModelPoint     the model point
   * @param aContext        The view context.
   * @param aViewPoint      the location of the model point in the view.
   * @throws TLcdOutOfBoundsException Thrown when the transformations fail.
   */
  private static void modelPointToView(ILcdModelReference aModelReference, ILcdPoint aModelPoint,
                                       ILinViewContext aContext, ILcd3DEditablePoint aViewPoint) throws TLcdOutOfBoundsException {
    // Model to world by reference transformation, then world to view through the context.
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference();
    g2g.setSourceReference(aModelReference);
    g2g.setDestinationReference(aContext.getWorldReference());
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    g2g.sourcePoint2destinationSFCT(aModelPoint, worldPoint);
    aContext.worldPoint2ViewSFCT(worldPoint, aViewPoint);
  }

  /**
   * Transforms a point defined in the view to the model reference.
   *
   * @param aSourcePoint       The view point
   * @param aModelReference    The model reference
   * @param aContext           The view context.
   * @param aDestinationPoint  the location of the view point in the model reference.
   * @throws TLcdOutOfBoundsException Thrown when the transformations fail.
   */
  private static void viewPointToModel(ILcdPoint aSourcePoint, ILcdModelReference aModelReference,
                                       ILinViewContext aContext, ILcd3DEditablePoint aDestinationPoint) throws TLcdOutOfBoundsException {
    // Reverse of modelPointToView: view to world through the context, then world to model.
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    aContext.viewPoint2WorldSFCT(aSourcePoint, worldPoint);
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference();
    g2g.setSourceReference(aContext.getWorldReference());
    g2g.setDestinationReference(aModelReference);
    g2g.sourcePoint2destinationSFCT(worldPoint, aDestinationPoint);
  }

  /**
   * Geodetic references get lon/lat bounds; all others get XYZ bounds.
   */
  private static ILcd3DEditableBounds createBoundsFor(ILcdGeoReference aGeoReference) {
    return aGeoReference instanceof ILcdGeodeticReference ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * Checks if the pixel density is high enough to render detailed objects (2D shapes, textures, ...).
   * @param aCandidatePixelDensity The pixel density to check against aDesiredPixelDensity
   * @param aDesiredPixelDensity The desired pixel density
   * @return true if objects can be rendered with the desired resolution; false otherwise
   */
  public static boolean isPixelDensityHighEnough(double aCandidatePixelDensity, double aDesiredPixelDensity) {
    // Allows a 10% shortfall: a desired density of 100 accepts a candidate of 90 and rejects 89.
    return aCandidatePixelDensity >= DENSITY_TOLERANCE * aDesiredPixelDensity;
  }
}
