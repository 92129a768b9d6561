package com.luciad.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.lucy.map.ILcyMapComponent;

/**
 * Factory for the creation of elevation providers for the G4J addon.
 *
 * @deprecated The addon which uses this provider factory is deprecated.
 */
@Deprecated
public interface ILcyG4JElevationProviderFactory {

  /**
   * Creates an elevation provider for the given map component. May return null if no elevation
   * source exists.
   *
   * @param aMapComponent the map component for which a elevation provider should be created
   *
   * @return an elevation provider or null
   */
  public ILcdElevationProvider createElevationProvider( ILcyMapComponent aMapComponent );

}
