package com.luciad.util.height;

import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * <p/>
 * With a <code>ILcdModelHeightProviderFactory</code>, you can create an
 * <code>ILcdHeightProvider</code> instance for models.
 * </p>
 *
 * @see ILcdHeightProvider
 */
public interface ILcdModelHeightProviderFactory {

  /**
   * The key used to specify the geo reference of the destination reference.
   * The returned height provider will have this reference as its
   * <code>ILcdModel</code> reference.
   * Specify it with values of type <code>ILcdGeoReference</code>
   */
  public static final String KEY_GEO_REFERENCE = "geoReference";

  /**
   * Creates the <code>ILcdHeightProvider</code> for the specified <code>ILcdModel</code>.
   *
   * @param aModel                  the <code>ILcdModel</code> the provider is created for
   * @param aRequiredPropertiesSFCT a Map containing the required properties
   * @param aOptionalProperties     a Map containing the optional properties
   * @return an ILcdHeightProvider for the specified model
   * @throws TLcdMissingPropertyException     when a required property is missing
   * @throws TLcdUnsupportedPropertyException when a property is not supported
   */
  public ILcdHeightProvider createHeightProvider( ILcdModel aModel,
                                                  Map<String, Object> aRequiredPropertiesSFCT,
                                                  Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;
}
