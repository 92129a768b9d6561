/*
 * Presents a set of height providers as one terrain elevation provider. The providers are indexed
 * by level. A resolution-based level of detail built from the pixel densities maps a desired
 * resolution to a level, and a query without a resolution uses the last provider. Points given in
 * another reference are transformed into the adapter's reference before the chosen provider is
 * asked for a height.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;

public class TLinEarthHeightProviderToElevationProviderAdapter extends ALcdEarthTerrainElevationProvider
    implements ILcdBounded
{

  private final ILcdHeightProvider[] heightProviders;
  private final TLinEarthResolutionBasedLod resolutionLod;
  private final ILcdGeoReference fGeoReference;

  public TLinEarthHeightProviderToElevationProviderAdapter( ILcdHeightProvider aHeightProvider, ILcdGeoReference aGeoReference )
  {
    // A single provider gets one pixel density, Double.MAX_VALUE, so index 0 is the only level
    // there is.
    this( new ILcdHeightProvider[]{aHeightProvider}, new double[]{Double.MAX_VALUE}, aGeoReference );
  }

  /**
   * The level chosen from the densities is used as an index into the providers, so both arrays
   * must line up by index.
   */
  public TLinEarthHeightProviderToElevationProviderAdapter( ILcdHeightProvider[] aHeightProviders, double[] aPixelDensities, ILcdGeoReference aGeoReference )
  {
    heightProviders = aHeightProviders;
    resolutionLod = new TLinEarthResolutionBasedLod( aPixelDensities, aGeoReference );
    fGeoReference = aGeoReference;
  }

  @Override
  public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference )
  {
    return retrieveHeightAt( aPoint, aPointReference, heightProviders.length - 1 );
  }

  @Override
  public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference, double aDesiredResolution )
  {
    int level = resolutionLod.chooseLevel( aDesiredResolution, aPointReference );
    return retrieveHeightAt( aPoint, aPointReference, level );
  }

  private double retrieveHeightAt( ILcdPoint aPoint, ILcdGeoReference aPointReference, int aLevel )
  {
    ILcdHeightProvider heightProvider = heightProviders[aLevel];
    // When the references match, the point goes straight to the provider; otherwise a new
    // reference-to-reference transformation is built on each call.
    if ( TLinReferenceUtil.equalForTransformation( fGeoReference, aPointReference ) )
    {
      return heightProvider.retrieveHeightAt( aPoint );
    }
    else
    {
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference( aPointReference, fGeoReference );
      TLcdXYZPoint transformedPoint = new TLcdXYZPoint();
      try
      {
        g2g.sourcePoint2destinationSFCT( aPoint, transformedPoint );
      }
      catch ( TLcdOutOfBoundsException e )
      {
        // A point that cannot be transformed into the adapter's reference yields NaN instead of an
        // exception.
        return Double.NaN;
      }
      return heightProvider.retrieveHeightAt( transformedPoint );
    }
  }

  @Override
  public ILcdGeoReference getPreferredReference()
  {
    return fGeoReference;
  }

  @Override
  public ILcdBounds getBounds()
  {
    // Bounds come from the last provider only, the same one used by queries without a resolution.
    return heightProviders[heightProviders.length - 1].getBounds();
  }
}
