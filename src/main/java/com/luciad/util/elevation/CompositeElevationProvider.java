package com.luciad.util.elevation;

import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class makes it possible to combine multiple {@link ElevationProvider} implementations.
 * Elevation models will be returned from the first {@link ElevationProvider} that can give the
 * requested elevation.
 *
 * @see com.luciad.util.elevation.ElevationModel
 */
public class CompositeElevationProvider implements ElevationProvider {

  private List<ElevationProvider> providers;

  /**
   * Creates a new {@link CompositeElevationProvider} that combines the given {@link ElevationProvider}s.
   *
   * @param aProviders The {@link ElevationProvider}s to combine.
   * These are sorted in the order in which they will be asked for height information. This value may
   * not be {@code null}.
   */
  public CompositeElevationProvider(List<? extends ElevationProvider> aProviders) {
    // The list is copied, so later changes to the caller's list do not change the provider order.
    providers = new ArrayList<ElevationProvider>(aProviders);
  }

  /**
   * Returns an unmodifiable view of the {@link ElevationProvider}s used to ask for elevation.
   *
   * @return An unmodifiable view of the {@link ElevationProvider}s used to ask for elevation.
   */
  public List<ElevationProvider> getProviders() {
    return Collections.unmodifiableList(providers);
  }

  /**
   * This method retrieves the heights from the first {@link ElevationProvider} that can handle the
   * given data. Exceptions thrown by the providers are ignored.
   */
  @Override
  public ElevationModel getElevation(ILcdModel aModel, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException {
    // The providers are asked in list order, and the first non-null elevation wins.
    for (ElevationProvider provider : providers) {
      try {
        // Each provider gets its own maps from PropertyMaps.copyOf, since providers may remove
        // entries they use and the next provider still needs them.
        ElevationModel result = provider.getElevation(aModel, PropertyMaps.copyOf(aProperties), PropertyMaps.copyOf(aFallbackHints));
        if (result != null) {
          return result;
        }
      } catch (MissingPropertyException e) {
        //ignore
      } catch (UnsupportedPropertiesException e) {
        //ignore
      }
    }
    // Null when no provider produced an elevation, including when the list is empty.
    return null;
  }
}
