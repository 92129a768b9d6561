/*
 * Combines several dimension filter providers held in a generic composite list, and acts as a
 * single provider. Both accepts and createFilters scan that list in order, so the first provider
 * that accepts a layer decides that layer's filters. Registering or removing a property change
 * listener is forwarded to each provider that is in the list at the time of the call.
 */
package com.luciad.internal.lucy.addons.filters;

import com.luciad.internal.samples.common.dimension.filter.DimensionFilterProvider;
import com.luciad.internal.samples.common.dimension.filter.FilterRule;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Supports multiple {@link com.luciad.internal.samples.common.dimension.filter.DimensionFilterProvider} instances.
 * If multiple providers could handle a layer, the first is used.
 */
public class DimensionalFilterComposite extends TLcyGenericComposite<DimensionFilterProvider> implements DimensionFilterProvider {

  public DimensionalFilterComposite() {
    super();
  }

  /**
   * Passes the environment and the provider interface on to the generic composite.
   */
  public DimensionalFilterComposite(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DimensionFilterProvider.class);
  }

  public void addFilterProvider(DimensionFilterProvider aDimensionalFilterProvider) {
    super.add(aDimensionalFilterProvider);
  }

  public void removeFilterProvider(DimensionFilterProvider aDimensionalFilterProvider) {
    super.remove(aDimensionalFilterProvider);
  }

  /**
   * This returns true as soon as any registered provider supports the layer. That keeps it
   * consistent with createFilters, which uses the first such provider.
   */
  public boolean accepts(final ILcdLayer aLayer, final ILcdLayered aLayered) {
    // Stops at the first provider that accepts; an empty list gives false.
    for (DimensionFilterProvider dimensionalFilterProvider : getList()) {
      if (dimensionalFilterProvider.accepts(aLayer, aLayered)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null when no provider accepts the layer. For example, with providers A (rejects) and B
   * (accepts), B's filters are returned and any provider after B is not asked.
   */
  public List<FilterRule> createFilters(final ILcdLayer aLayer, final ILcdLayered aLayered) {
    for (DimensionFilterProvider dimensionalFilterProvider : getList()) {
      if (dimensionalFilterProvider.accepts(aLayer, aLayered)) {
        return dimensionalFilterProvider.createFilters(aLayer, aLayered);
      }
    }
    return null;
  }

  /**
   * Counts the providers, whichever constructor was used.
   */
  public int getProviderCount() {
    return getList().size();
  }

  public DimensionFilterProvider getProvider(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Only providers already in the list get the listener; a provider added after this call does not
   * receive it from here.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    List<DimensionFilterProvider> list = getList();
    for (DimensionFilterProvider filterProvider : list) {
      filterProvider.addPropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * Removes the listener only from providers in the list now.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    List<DimensionFilterProvider> list = getList();
    for (DimensionFilterProvider filterProvider : list) {
      filterProvider.removePropertyChangeListener(aPropertyChangeListener);
    }
  }
}
