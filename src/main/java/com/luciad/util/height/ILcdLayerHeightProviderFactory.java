package com.luciad.util.height;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Map;

/**
 * <p/>
 * With a <code>ILcdLayerHeightProviderFactory</code>, you can create an
 * <code>ILcdHeightProvider</code> instance for layers.
 * </p>
 *
 * @see ILcdHeightProvider
 */
public interface ILcdLayerHeightProviderFactory {

  /**
   * The key used to specify the geo reference of the destination reference.
   * The returned height provider will have this reference as its
   * <code>ILcdModel</code> reference.
   * Specify it with values of type <code>ILcdGeoReference</code>
   */
  public static final String KEY_GEO_REFERENCE = "geoReference";

  /**
   * Creates the <code>ILcdHeightProvider</code> for the specified <code>ILcdLayer</code>.
   *
   * @param aLayer                  the <code>ILcdLayer</code> the provider is created for
   * @param aView                   the <code>ILcdView</code> the provider is created for.
   *                                It is required for dynamically created terrains.
   * @param aRequiredPropertiesSFCT a Map containing the required properties
   * @param aOptionalProperties     a Map containing the optional properties
   * @return an ILcdHeightProvider for the specified layer
   * @throws TLcdMissingPropertyException     when a required property is missing
   * @throws TLcdUnsupportedPropertyException when a property is not supported
   */
  public ILcdHeightProvider createHeightProvider( ILcdLayer aLayer, ILcdView aView,
                                                  Map<String, Object> aRequiredPropertiesSFCT,
                                                  Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;
}
