package com.luciad.util.height;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Model height provider factory that supports models with either {@link ILcdRaster}
 * or {@link ILcdMultilevelRaster} elements and uses a {@link TLcdRasterHeightProvider}
 * or {@link TLcdInterpolatingRasterHeightProvider} to retrieve the height.
 *
 * <p>
 * This model height provider factory supports following properties:
 * <ul>
 *   <li>{@code interpolateData} (Boolean): If {@link Boolean#TRUE true} a {@link
 *   TLcdInterpolatingRasterHeightProvider} is used for height retrieval, otherwise {@link TLcdRasterHeightProvider} is
 *   used.
 *   </li>
 *   <li>{@code minValidHeight} (Integer): If specified, this value is passed to the height provider as the
 *   minimum valid height.
 *   </li>
 *   <li>{@code maxValidHeight} (Integer): If specified, this value is passed to the height provider as the
 *   maximum valid height.
 *   </li>
 * </ul>
 *
 * <p>
 * For {@link ILcdMultilevelRaster} following property is also supported:
 * <ul>
 *   <li>{@code pixelDensity} (Double): If specified the rasters in the multilevel raster are
 *   sorted according to the requested pixel density; otherwise their order is reversed.
 *   </li>
 * </ul>
 *
 * @see  TLcdRasterHeightProvider
 * @see  TLcdInterpolatingRasterHeightProvider
 */
public class TLcdRasterModelHeightProviderFactory extends ALcdRasterModelHeightProviderFactory {

  /**
   * {@inheritDoc}
   * <p>
   * This method returns a height provider if {@code aElement} is an {@link com.luciad.format.raster.ILcdRaster ILcdRaster}
   * or an {@link com.luciad.format.raster.ILcdMultilevelRaster ILcdMultilevelRaster}.
   */
  @Override
  protected ILcdHeightProvider createModelElementHeightProvider( Object aElement,
                                                                 Map<String, Object> aRequiredPropertiesSFCT,
                                                                 Map<String, Object> aOptionalProperties )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Work on a copy of the required properties.
    Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredPropertiesSFCT );

    // Stays null when the element is neither kind of raster; callers must treat null as "no
    // provider for this element".
    ILcdHeightProvider height_provider = null;

    // ILcdRaster is tested first, so an element implementing both interfaces is handled as a
    // single raster.
    if ( aElement instanceof ILcdRaster ) {
      ILcdRaster raster = (ILcdRaster) aElement;
      height_provider = createRasterHeightProvider( raster, requiredProperties, aOptionalProperties );
    } else if ( aElement instanceof ILcdMultilevelRaster ) {
      ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) aElement;
      height_provider = createMultilevelHeightProvider( multilevel_raster, requiredProperties, aOptionalProperties );
    }
    return height_provider;
  }

  /**
   * {@inheritDoc}
   * <p>
   * We only check the elements of the model to see if they are {@link com.luciad.format.raster.ILcdRaster ILcdRaster}s
   * or {@link com.luciad.format.raster.ILcdMultilevelRaster ILcdMultilevelRaster}s.
   */
  @Override
  protected boolean canCreateHeightProvider( ILcdModel aModel ) {
    // The superclass check must pass before any element is inspected; if it fails the model is
    // rejected without enumerating it.
    if ( super.canCreateHeightProvider( aModel ) ) {
      // Check all elements and see if we can create at least one height provider.
      for ( Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();

        // One matching element is enough to return true, even if every other element is
        // unsupported.
        if ( o instanceof ILcdRaster ||
             o instanceof ILcdMultilevelRaster ) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Creates a height provider for the given multilevel raster.
   *
   * @param aMultilevelRaster the multilevel raster.
   * @param aRequiredPropertiesSFCT the required properties.
   * @param aOptionalProperties the optional properties.
   * @return a height provider for the given multilevel raster.
   */
  private ILcdHeightProvider createMultilevelHeightProvider( ILcdMultilevelRaster aMultilevelRaster,
                                                             Map<String, Object> aRequiredPropertiesSFCT,
                                                             Map<String, Object> aOptionalProperties )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Rasters are copied into a list so they can be reordered without touching the multilevel
    // raster itself.
    int count = aMultilevelRaster.getRasterCount();
    List<ILcdRaster> rasters = new ArrayList<ILcdRaster>( count );
    for ( int i = 0; i < count; i++ ) {
      rasters.add( aMultilevelRaster.getRaster( i ) );
    }

    // Sorting comes before provider creation because the composite keeps the order of the list it
    // is given.
    sortRasters( rasters, aRequiredPropertiesSFCT, aOptionalProperties );

    // Create corresponding height providers for the rasters
    List<ILcdHeightProvider> height_providers = new ArrayList<ILcdHeightProvider>( count );
    for ( int i = 0; i < count; i++ ) {
      ILcdRaster raster = rasters.get( i );
      // Each raster gets its own copy of the required properties.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredPropertiesSFCT );
      ILcdHeightProvider height_provider = createRasterHeightProvider( raster, requiredProperties, aOptionalProperties );

      // Null providers are skipped, so the composite may hold fewer providers than count, or none.
      if ( height_provider != null ) {
        height_providers.add( height_provider );
      }
    }

    // Return an ordered composite.
    return TLcdCompositeHeightProvider.createCompositeHeightProvider( height_providers );
  }

  /**
   * The caller must pass a copy of the required properties, because the verify step at the end
   * works on this map.
   */
  private ILcdHeightProvider createRasterHeightProvider( ILcdRaster aRaster,
                                                         Map<String, Object> aRequiredPropertiesSFCT,
                                                         Map<String, Object> aOptionalProperties )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    boolean interpolate = false;
    // Without an interpolateData property, the non-interpolating TLcdRasterHeightProvider is used.
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( "interpolateData", aRequiredPropertiesSFCT, aOptionalProperties ) ) {
      // The value is cast to Boolean and unboxed, so it must be a Boolean and not null.
      interpolate = (Boolean) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "interpolateData", aRequiredPropertiesSFCT, aOptionalProperties );
    }

    ILcdHeightProvider height_provider;
    // If only one of the two bounds is present, the other keeps the provider's default.
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( "minValidHeight", aRequiredPropertiesSFCT, aOptionalProperties ) ||
         TLcdModelHeightProviderFactoryUtil.containsProperty( "maxValidHeight", aRequiredPropertiesSFCT, aOptionalProperties ) ) {
      Integer min = (Integer) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "minValidHeight", aRequiredPropertiesSFCT, aOptionalProperties );
      Integer max = (Integer) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "maxValidHeight", aRequiredPropertiesSFCT, aOptionalProperties );
      int minValidHeight = min != null ? min : -12000;
      int maxValidHeight = max != null ? max : 10000;
      if ( interpolate ) {
        height_provider = new TLcdInterpolatingRasterHeightProvider( aRaster, minValidHeight, maxValidHeight );
      } else {
        height_provider = new TLcdRasterHeightProvider( aRaster, minValidHeight, maxValidHeight );
      }
    } else {
      if ( interpolate ) {
        height_provider = new TLcdInterpolatingRasterHeightProvider( aRaster );
      } else {
        height_provider = new TLcdRasterHeightProvider( aRaster );
      }
    }

    // Verification runs after every property lookup, so each required property retrieved above has
    // been accounted for before the check.
    TLcdModelHeightProviderFactoryUtil.verifyRequiredProperties( aRequiredPropertiesSFCT );

    return height_provider;
  }

  /**
   * Sorts the rasters depending on the "pixelDensity" property, or reverses their order if it is absent.
   *
   * @param aRasterList the list of rasters to sort.
   * @param aRequiredPropertiesSFCT the required properties.
   * @param aOptionalProperties the optional properties.
   */
  private void sortRasters( List<ILcdRaster> aRasterList,
                            Map<String, Object> aRequiredPropertiesSFCT,
                            Map<String, Object> aOptionalProperties ) {
    // pixelDensity is read with retrieveProperty, as the other properties are, so it is not left
    // in the required properties of each raster.
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( "pixelDensity", aRequiredPropertiesSFCT, aOptionalProperties ) ) {
      // The value must be a Double; it is unboxed here.
      double pixelDensity = (Double) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "pixelDensity", aRequiredPropertiesSFCT, aOptionalProperties );
      // Collections.sort is stable, so rasters that compare equal keep their original relative
      // order.
      Collections.sort( aRasterList, new PixelDensityComparator( pixelDensity ) {
        @Override
        protected double getObjectPixelDensity( Object o ) {
          // Only ILcdRaster objects are in this list, so the cast holds.
          return ( (ILcdRaster) o ).getPixelDensity();
        }
      } );
    } else {
      // Without a requested pixel density, reverse the order of the rasters.
      Collections.reverse( aRasterList );
    }
  }
}
