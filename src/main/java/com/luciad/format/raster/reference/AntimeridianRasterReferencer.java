package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * This wrapper for <code>RasterReferencer</code>s will make sure the raster tiepoints
 * are not crossing the anti-meridian (the +-180 meridian). It does not change the model reference;
 * instead, model tiepoints west of the middle are shifted eastward by 360 degrees.
 */
public class AntimeridianRasterReferencer implements RasterReferencer {
  private RasterReferencer delegate;

  public AntimeridianRasterReferencer( RasterReferencer delegate ) {
    this.delegate = delegate;
  }

  @Override
  public RasterReference createRasterReference( int imageWidth, int imageHeight,
                                                ILcdPoint[] imageTiePoints, ILcdModelReference modelReference,
                                                ILcdPoint[] modelTiePoints, ILcdPoint[] transformedTiePoints ) {
    // Only geographic references are checked; all others pass through unchanged.
    if ( !( modelReference instanceof GeographicModelReference ) ) {
      return delegate.createRasterReference( imageWidth, imageHeight, imageTiePoints, modelReference, modelTiePoints, transformedTiePoints );
    }
    // At least one tie point is needed, because index 0 seeds the search below.
    if ( imageTiePoints.length < 1 || imageTiePoints.length != modelTiePoints.length ) {
      throw new IllegalArgumentException( "[" + getClass() + "]: Invalid number of tie points: " + imageTiePoints.length + " image, " + modelTiePoints.length + " model." );
    }
    //First try to figure out the outer-most tiepoints
    double mostWesternImageX = imageTiePoints[ 0 ].getX(), mostEasternImageX = imageTiePoints[ 0 ].getX();
    int mostWesternModelIndex = 0, mostEasternModelIndex = 0;
    for ( int i = 1; i < imageTiePoints.length; i++ ) {
      if ( imageTiePoints[ i ].getX() < mostWesternImageX ) {
        mostWesternModelIndex = i;
        mostWesternImageX = imageTiePoints[ i ].getX();
      } else if ( imageTiePoints[ i ].getX() > mostEasternImageX ) {
        mostEasternModelIndex = i;
        mostEasternImageX = imageTiePoints[ i ].getX();
      }
    }
    //Lets check that the most western raster x lies more eastern than the most eastern point
    if ( modelTiePoints[ mostWesternModelIndex ].getX() <= modelTiePoints[ mostEasternModelIndex ].getX() ) {
      return delegate.createRasterReference( imageWidth, imageHeight, imageTiePoints, modelReference, modelTiePoints, transformedTiePoints );
    }
    //Ok, we are the boundary case.
    //First lets figure out the middle of the image
    double modelMiddleX = ( modelTiePoints[ mostWesternModelIndex ].getX() + modelTiePoints[ mostEasternModelIndex ].getX() ) / 2;
    // transalate all the ones that are west of the middle eastward.
    ILcdPoint[] newTransformedTiePoints = new ILcdPoint[ modelTiePoints.length ];
    for ( int i = 0; i < modelTiePoints.length; i++ ) {
      newTransformedTiePoints[ i ] = ( modelTiePoints[ i ].getX() < modelMiddleX ) ? new MutablePoint2D( modelTiePoints[ i ].getX() + 360, modelTiePoints[ i ].getY() ) : modelTiePoints[ i ];
    }
    return delegate.createRasterReference( imageWidth, imageHeight, imageTiePoints, modelReference, newTransformedTiePoints, transformedTiePoints );
  }
}
