package com.luciad.util.elevation;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Map;

/**
 * This interface is used to provide an {@code ElevationModel} for a layer in a view
 * for the given properties.
 */
public interface ViewElevationProvider {

  /**
   * This property is used to provide the desired
   * {@link com.luciad.reference.GeodeticModelReference GeodeticModelReference}
   * of the returned {@link ElevationModel}.
   */
  public static final String GEO_REFERENCE = "geoReference";

  /**
   * Retrieves an {@link ElevationModel} for a {@link Layer Layer} that is
   * contained in the given view.
   * <p>Please note that the layer and the entries in
   * {@code aProperties} and {@code aFallbackHints} <b>must</b> remain valid while the returned
   * ElevationModel is in use. Any changes made to these objects may immediately impact any already
   * returned {@link ElevationModel}.</p>
   *
   * @param aLayer    the {@link Layer} to create the elevation for.
   * @param aView     The view to use.
   * @param aProperties   The properties to create the elevation for the given layer.
   * @param aFallbackHints Any fallback hints that aren't present in and can't be determined from {@code aProperties}.
   * @return A {@link ElevationModel} containing the elevation from the given parameters.
   * @throws MissingPropertyException When not enough data can be found to create the elevation.
   * @throws UnsupportedPropertiesException When data was found that can't be handled.
   */
  public ElevationModel getElevation(ILcdLayer aLayer,
                                     ILcdView aView,
                                     Map<String, Object> aProperties,
                                     Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException;
}
