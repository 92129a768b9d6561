package com.luciad.util.elevation;

import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * This interface is used to provide an {@code ElevationModel} for any
 * {@link com.luciad.model.Model Model} class for the given properties.
 */
public interface ElevationProvider {

  /**
   * This property is used to provide the desired
   * {@link com.luciad.reference.GeodeticModelReference GeodeticModelReference}
   * of the returned {@link ElevationModel}.
   */
  public static final String GEO_REFERENCE = "geoReference";

  /**
   * Retrieves an {@link ElevationModel} for a specific {@link com.luciad.model.Model Model}.
   * <p/>
   * It is the responsibility of the caller to ensure that the returned {@link ElevationModel elevation}
   * doesn't live longer than {@code aModel}, for example by keeping a reference to {@code aModel}.
   *
   * @param aModel   The model to use to create the height provider.
   * @param aProperties   The properties to create the elevation for the given {@code aModel}.
   * Entries of this map may be removed when they have been used.
   * @param aFallbackHints Any fallback hints that aren't present in and can't be determined from {@code aProperties}.
   * @return A {@link ElevationModel} containing the elevation from the given parameters.
   * @throws MissingPropertyException When not enough data can be found to create the elevation.
   * @throws UnsupportedPropertiesException When data was found that can't be handled.
   */
  public ElevationModel getElevation(ILcdModel aModel,
                                     Map<String, Object> aProperties,
                                     Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException;
}
