package com.luciad.internal.lucy.addons.filters;

import com.luciad.internal.samples.common.dimensionalfilter.model.DimensionalFilter;
import com.luciad.internal.samples.common.dimensionalfilter.model.DimensionalFilterProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Supports multiple {@link com.luciad.internal.samples.common.dimensionalfilter.model.DimensionalFilterProvider} instances.
 * If multiple providers could handle a layer, the first is used.
 */
public class DimensionalFilterComposite extends TLcyGenericComposite<DimensionalFilterProvider> implements DimensionalFilterProvider {

  public DimensionalFilterComposite() {
    super();
  }

  public DimensionalFilterComposite(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DimensionalFilterProvider.class);
  }

  public void addFilterProvider(DimensionalFilterProvider aDimensionalFilterProvider) {
    super.add(aDimensionalFilterProvider);
  }

  public void removeFilterProvider(DimensionalFilterProvider aDimensionalFilterProvider) {
    super.remove(aDimensionalFilterProvider);
  }

  /**
   * This returns true as soon as any registered provider supports the layer. That keeps it
   * consistent with getFilters, which uses the first such provider.
   */
  public boolean supports(final ILcdLayer aLayer, final ILcdLayered aLayered) {
    for (DimensionalFilterProvider dimensionalFilterProvider : getList()) {
      if (dimensionalFilterProvider.supports(aLayer, aLayered)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the first supporting provider in list order is asked for filters. Later providers are
   * ignored even if they also support the layer. The result is null when no provider supports the
   * layer.
   */
  public List<DimensionalFilter> getFilters(final ILcdLayer aLayer, final ILcdLayered aLayered) {
    for (DimensionalFilterProvider dimensionalFilterProvider : getList()) {
      if (dimensionalFilterProvider.supports(aLayer, aLayered)) {
        return dimensionalFilterProvider.getFilters(aLayer, aLayered);
      }
    }
    return null;
  }

  public int getProviderCount() {
    return getList().size();
  }

  public DimensionalFilterProvider getProvider(int aIndex) {
    // The index must be in the range 0 to getProviderCount() - 1.
    return getList().get(aIndex);
  }

  /**
   * The listener is attached to each provider registered at the time of this call. Providers added
   * afterwards do not receive it.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    List<DimensionalFilterProvider> list = getList();
    for (DimensionalFilterProvider filterProvider : list) {
      filterProvider.addPropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * This detaches from the providers currently registered, which may differ from those present
   * when the listener was added.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    List<DimensionalFilterProvider> list = getList();
    for (DimensionalFilterProvider filterProvider : list) {
      filterProvider.removePropertyChangeListener(aPropertyChangeListener);
    }
  }
}
