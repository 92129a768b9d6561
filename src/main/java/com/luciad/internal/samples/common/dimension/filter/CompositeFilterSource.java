package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Collects several instances of DimensionFilterProvider to form a filter source from those
 * sources. Proxies calls to accept to each underlying source.
 */
public class CompositeFilterSource implements DimensionFilterProvider {

  /**
   * Stored as given and iterated on every call; iteration order decides which source creates the
   * filters.
   */
  private final Iterable<DimensionFilterProvider> sources;

  /**
   * Constructor
   *
   * @param aSources a list of filter sources to use for this composite
   */
  public CompositeFilterSource(Iterable<DimensionFilterProvider> aSources) {
    sources = aSources;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // The listener is added to every source, so a change in any of them reaches it.
    for (DimensionFilterProvider source : sources) {
      source.addPropertyChangeListener(listener);
    }
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    for (DimensionFilterProvider source : sources) {
      source.removePropertyChangeListener(listener);
    }
  }

  @Override
  public boolean accepts(ILcdLayer aLayer, ILcdLayered aView) {
    for (DimensionFilterProvider source : sources) {
      // True as soon as any one source accepts the layer.
      if (source.accepts(aLayer, aView)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<FilterRule> createFilters(ILcdLayer aLayer, ILcdLayered aView) {
    // Only the first accepting source creates filters; later accepting sources add nothing.
    for (DimensionFilterProvider source : sources) {
      if (source.accepts(aLayer, aView)) {
        return source.createFilters(aLayer, aView);
      }
    }
    // Null, not an empty list, when no source accepts; callers check accepts first.
    return null;
  }
}
