package com.luciad.internal.earth.util;

import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Arrays;
import java.util.List;

/** 
 * <p>
 * Combine several value providers into one.
 * When values originate from multiple sources:
 * the priority is determined by the order in which they are given.
 * The values are taken from the provider of the highest priority which reports a valid value.
 * </p>
 *
 */
public class TLinEarthCompositeMultivaluedProvider implements ILcdEarthMultivaluedProvider
{
  private final List<ILcdEarthMultivaluedProvider> providers;
  private final ILcdBounds fBounds;

  // So we don't have to re-allocate the temp storage each time
  private final double[] scratchValues;

  /**
   * Create a composite provider.
   *
   * Note: the order of providers is taken into account to determine to priority of results !
   *
   * @param aProviders The source data providers.
   * @param aParameters The parameters of the values you want to fill in
   */
  public TLinEarthCompositeMultivaluedProvider( List<ILcdEarthMultivaluedProvider> aProviders, List<TLcdEarthMultivaluedDataParameter> aParameters )
  {
    // Thrown for an empty list as well as for null.
    if ( aProviders == null || aProviders.isEmpty() )
    {
      throw new NullPointerException( "No providers" );
    }

    for ( ILcdEarthMultivaluedProvider provider : aProviders )
    {
      // Every provider must report a parameter list equal to aParameters. This is what allows
      // getParameters to return the first provider's list and lets one scratch array fit all
      // providers.
      if ( !provider.getParameters().equals( aParameters ) )
      {
        throw new IllegalStateException( "Parameter count mismatch: " + provider.getParameters() + " != " + aParameters );
      }
    }

    this.providers = aProviders;
    fBounds = computeUnionBounds( aProviders );

    scratchValues = new double[aParameters.size()];
  }

  /**
   * Starts from a copy of the first provider's bounds and unions the rest in 2D. The list is never
   * empty here, so the result is non-null.
   */
  private static ILcd2DEditableBounds computeUnionBounds( List<ILcdEarthMultivaluedProvider> aProviders )
  {
    ILcd2DEditableBounds bounds = null;
    for ( ILcdEarthMultivaluedProvider provider : aProviders )
    {
      if ( bounds == null )
      {
        bounds = provider.getBounds().cloneAs2DEditableBounds();
      }
      else
      {
        bounds.setTo2DUnion( provider.getBounds() );
      }
    }
    return bounds;
  }

  @Override
  public List<TLcdEarthMultivaluedDataParameter> getParameters()
  {
    return providers.get( 0 ).getParameters();
  }

  @Override
  public void retrieveValuesSFCT( ILcdPoint aPoint, double[] aValues )
  {
    Arrays.fill( scratchValues, Double.NaN );
    // NaN marks "no value". An entry stays NaN if no provider covering the point fills it.
    Arrays.fill( aValues, Double.NaN );
    for ( ILcdEarthMultivaluedProvider provider : providers )
    {
      // Providers whose bounds do not contain the point in 2D are skipped.
      if ( provider.getBounds().contains2D( aPoint ) )
      {
        provider.retrieveValuesSFCT( aPoint, scratchValues );
        for ( int i = 0; i < scratchValues.length; i++ )
        {
          // The first provider in list order wins, and later providers only fill gaps. For
          // example, A returns [1, NaN] and B returns [5, 7], giving [1, 7].
          if ( !Double.isNaN( scratchValues[i] ) && Double.isNaN( aValues[i] ) )
          {
            aValues[i] = scratchValues[i];
          }
        }
      }
    }
  }

  @Override
  public ILcdBounds getBounds()
  {
    return fBounds;
  }

  @Override
  public String toString()
  {
    return "Composite [" + providers + "]";
  }
}
