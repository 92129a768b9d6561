/*
 * Wraps another multivalued provider so that it can be queried in a different geo reference. The
 * constructor transforms the delegate's bounds into the destination reference once.
 * retrieveValuesSFCT then rejects points outside those bounds, converts each remaining point back
 * to the source reference and hands it to the delegate. The parameter list comes straight from the
 * delegate.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of ILcdEarthMultivaluedProvider which delegates to another provider to retrieve values. The
 * points sent to retrieveValuesSFCT, which are located in the destination reference, are transformed to
 * the source reference of the delegate provider before doing the actual value retrieval.
 */
public class TLinEarthTransformingMultivaluedProvider implements ILcdEarthMultivaluedProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthTransformingMultivaluedProvider.class);

  private final ILcdEarthMultivaluedProvider delegate;
  private final TLcdGeoReference2GeoReference transformation;
  private final ILcd3DEditableBounds destinationBounds;
  /**
   * A single source point is created once and overwritten by every retrieveValuesSFCT call.
   * Lookups therefore allocate no point, but concurrent calls share it.
   */
  private final ILcd3DEditablePoint sourcePoint;

  public TLinEarthTransformingMultivaluedProvider(ILcdEarthMultivaluedProvider aDelegate, ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference) throws TLcdNoBoundsException {
    delegate = aDelegate;
    transformation = new TLcdGeoReference2GeoReference(aSourceReference, aDestinationReference);
    destinationBounds = TLinEarthTileSetUtil.create3DBounds(aDestinationReference);
    sourcePoint = TLinEarthTileSetUtil.create3DPoint(aSourceReference);
    // The bounds are fixed at construction. A TLcdNoBoundsException from this step leaves the
    // constructor, and the factory then yields no provider.
    transformation.sourceBounds2destinationSFCT(delegate.getBounds(), destinationBounds);
  }

  @Override
  public List<TLcdEarthMultivaluedDataParameter> getParameters() {
    return delegate.getParameters();
  }

  @Override
  public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aValues) {
    // Checking the transformed bounds first skips the inverse transformation for points that
    // cannot lie in the delegate's area.
    if (!destinationBounds.contains2D(aPoint)) {
      Arrays.fill(aValues, Double.NaN);
      return;
    }
    try {
      transformation.destinationPoint2sourceSFCT(aPoint, sourcePoint);
      delegate.retrieveValuesSFCT(sourcePoint, aValues);
    }
    catch (TLcdOutOfBoundsException e) {
      // A point inside the bounds can still fail to map back. It is logged, and every parameter
      // gets NaN instead of the exception propagating.
      sLogger.warn("Transformation: " + transformation + " of point: " + aPoint + " is out of bounds, returning NaN", e);
      Arrays.fill(aValues, Double.NaN);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return destinationBounds;
  }

  @Override
  public String toString() {
    return "Transform [" + delegate + "]";
  }
}
