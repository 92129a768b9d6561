package com.luciad.internal.util.height;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Converts pixel densities between references by scaling with the ratio of areas that the same
 * region covers in each reference.
 */
public class TLinPixelDensityUtil {

  public static double pixelDensityToDesiredResolution(double aPixelDensity) {
    // Density is pixels per unit area, so resolution is one over its square root; a density of 4
    // gives 0.5. A density of zero yields infinity.
    return 1/Math.sqrt(aPixelDensity);
  }

  public static double transformPixelDensityFromDestinationBounds(double aPixelDensity, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference, ILcdBounds aDestinationBounds) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setSourceReference(aSourceReference);
    transformation.setDestinationReference(aDestinationReference);

    double sourceArea = computeSourceArea(aDestinationBounds, transformation);
    double destinationArea = getDestinationArea(aDestinationBounds);

    // Density scales with the area ratio: if the region covers 2 units in the source and 8 in the
    // destination, a density of 4 becomes 1.
    return aPixelDensity*(sourceArea/destinationArea);
  }

  private static double computeSourceArea(ILcdBounds aDestinationBounds, TLcdGeoReference2GeoReference aTransformation) throws TLcdOutOfBoundsException {
    //in most use cases, the transformation is a projection, which mangle all dimensions together
    //so to support those, we will emulate the transformation of an ILcdPoint instead of an ILcdBounds
    double x = aDestinationBounds.getLocation().getX();
    // The region is described by its lower corner and two edge vectors, so only three points need
    // transforming.
    double y = aDestinationBounds.getLocation().getY();
    double w = aDestinationBounds.getWidth();
    double h = aDestinationBounds.getHeight();

    ILcdPoint origin = new TLcdXYZPoint(x, y, 0);
    ILcdPoint point1 = new TLcdXYZPoint(x + w, y, 0);
    ILcdPoint point2 = new TLcdXYZPoint(x, y + h, 0);

    ILcd3DEditablePoint tOrigin;
    ILcd3DEditablePoint tPoint1;
    ILcd3DEditablePoint tPoint2;

    try {
      tOrigin = new TLcdXYZPoint();
      tPoint1 = new TLcdXYZPoint();
      tPoint2 = new TLcdXYZPoint();

      // All three points must transform; if any one fails, the whole estimate falls back to bounds
      // transformation below.
      aTransformation.destinationPoint2sourceSFCT(origin, tOrigin);
      aTransformation.destinationPoint2sourceSFCT(point1, tPoint1);
      aTransformation.destinationPoint2sourceSFCT(point2, tPoint2);
      //when we have all 3 points, we ignore the Z and just compute the area
      return Math.abs((tPoint1.getX()-tOrigin.getX()) * (tPoint2.getY()-tOrigin.getY()) - (tPoint1.getY()-tOrigin.getY()) * (tPoint2.getX()-tOrigin.getX()));
    } catch (TLcdOutOfBoundsException e) {
      //some projections can fail when points are outside of some area
      //in this case we just transform the destination bounds to a source bounds, and
      //for simplicity we assume that the surface of the area is preserved during the transformation
      try {
        // Geodetic references need lon/lat bounds, others plain XYZ bounds, or the transformation
        // writes into the wrong kind of bounds.
        ILcd3DEditableBounds sourceBounds = createBounds(aTransformation.getSourceReference());
        aTransformation.destinationBounds2sourceSFCT(aDestinationBounds, sourceBounds);
        double area = getBoundsArea(sourceBounds);

        ILcd3DEditableBounds destBoundsBack = createBounds(aTransformation.getDestinationReference());
        aTransformation.sourceBounds2destinationSFCT(sourceBounds, destBoundsBack);
        //if some regions are not projectable, the source area is cropped to the actual projected area
        area *= Math.min(1, getBoundsArea(aDestinationBounds)/getBoundsArea(destBoundsBack));

        return area;
      } catch (TLcdNoBoundsException e1) {
        // Reported as out of bounds so callers only have to handle one exception type.
        throw new TLcdOutOfBoundsException("Cannot transform area "+aDestinationBounds+" with " + aTransformation);
      }
    }
  }

  private static double getDestinationArea(ILcdBounds aDestinationBounds) {
    return getBoundsArea(aDestinationBounds);
  }

  private static double getBoundsArea(ILcdBounds aBounds) {
    return aBounds.getWidth()*aBounds.getHeight();
  }

  private static ILcd3DEditableBounds createBounds(ILcdGeoReference aGeoReference) {
    return aGeoReference instanceof ILcdGeodeticReference ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * With a desired density of 100, any candidate of 90 or more passes.
   */
  public static boolean isPixelDensityHighEnough(double aCandidatePixelDensity, double aDesiredPixelDensity) {
    //10% tolerance is applied to the desired pixel density
    return aCandidatePixelDensity >= aDesiredPixelDensity*0.9;
  }
}
