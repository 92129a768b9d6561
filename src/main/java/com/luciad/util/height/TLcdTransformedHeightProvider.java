package com.luciad.util.height;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Wrapper that adapts the source height provider's
 * {@link #retrieveHeightAt retrieveHeightAt} method
 * to the destination model reference of a model-model transformation.
 */
public class TLcdTransformedHeightProvider implements ILcdHeightProvider {

  /**
   * These fields are never reassigned after construction.
   */
  private ILcdHeightProvider sourceHeightProvider;
  private ILcdModelModelTransformation transformation;
  private ILcdBounds fBounds;


  /**
   * Create a new wrapped height provider.
   * @param aHeightProvider    The source height provider.
   * @param aTransformation    The ModelModelTransformation to the destination model reference
   */
  public TLcdTransformedHeightProvider(ILcdHeightProvider aHeightProvider, ILcdModelModelTransformation aTransformation) throws TLcdNoBoundsException {
    sourceHeightProvider = aHeightProvider;
    transformation = aTransformation;
    // Transform source bounds to destination bounds
    ILcdBounds sourceBounds = aHeightProvider.getBounds();
    if (sourceBounds == null) {
      // With null source bounds, retrieveHeightAt always returns NaN, because its bounds check
      // needs fBounds.
      fBounds = null;
    } else {
      // The bounds type must match the destination coordinate type: geodetic references get
      // lon/lat/height bounds, everything else XYZ bounds.
      ILcd3DEditableBounds bounds = createDestinationBounds(aTransformation);
      aTransformation.sourceBounds2destinationSFCT(sourceBounds, bounds);
      fBounds = bounds;
    }
  }

  /**
   * Transformation types other than the two checked here always get XYZ bounds.
   */
  static ILcd3DEditableBounds createDestinationBounds(ILcdModelModelTransformation aTransformation) {
    boolean geodetic = false;
    if (aTransformation instanceof TLcdDefaultModelModelTransformation) {
      TLcdDefaultModelModelTransformation transformation = (TLcdDefaultModelModelTransformation) aTransformation;
      if (transformation.getDestinationReference() instanceof ILcdGeoReference){
        ILcdGeoReference reference = (ILcdGeoReference) transformation.getDestinationReference();
        // Coordinate type 1 denotes geodetic coordinates
        geodetic = (reference.getCoordinateType() == 1);
      }
    } else if (aTransformation instanceof TLcdGeoReference2GeoReference) {
      TLcdGeoReference2GeoReference transformation = (TLcdGeoReference2GeoReference) aTransformation;
      geodetic = (transformation.getDestinationReference().getCoordinateType() == 1);
    }
    return  geodetic ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * Calls the source height provider's {@code retrieveHeightAt} method.
   * First transforms the specified destination point to a source point.
   * Then, the height value returned by the source height provider is used to
   * construct a destination point again.
   * @param aPoint a point in the destination model reference.
   * @return the height value of the transformed destination point.
   */
  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // Points outside the transformed 2D bounds are rejected before any transformation is tried.
    if ( fBounds != null && fBounds.contains2D(aPoint) ) {
      try {
        // A fresh point per call keeps concurrent callers from sharing scratch state.
        ILcd3DEditablePoint transformed_point = new TLcdXYZPoint();
        transformation.destinationPoint2sourceSFCT( aPoint, transformed_point );
        double height = sourceHeightProvider.retrieveHeightAt(transformed_point);
        // NaN means no height is available; it is returned as is rather than passed back through
        // the transformation.
        if (Double.isNaN(height)) {
          return height;
        }
        // Wrap height value to a destination point
        transformed_point.move3D( transformed_point.getX(), transformed_point.getY(), height );
        // Cloning aPoint gives a destination-typed point to fill, so the caller's point is left
        // unchanged.
        ILcd3DEditablePoint height_point = aPoint.cloneAs3DEditablePoint();
        transformation.sourcePoint2destinationSFCT( transformed_point, height_point );
        // Return destination height
        return height_point.getZ();
      } catch ( TLcdOutOfBoundsException ex ) {
        // A point that the transformation cannot map is treated as having no height.
        return Double.NaN;
      }
    }
    return Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
