package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.internal.lucy.gui.dt;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages dimensional filter settings for every {@link u} of the map components.
 * <p/>
 * <p>
 * When a new map component is added to the application, the filter settings restored from a workspace are reused
 * if present, meaning using the {@link #pendingComponentFilters} map in {@link #h(e_2)}
 * </p>
 * <p>
 * For each map component, a {@link FilterComponentUi} instance is created, which takes care of displaying the
 * filter UI and handling filter settings for the current map.
 * </p>
 */
class DimensionalFilterManager extends dt {
  /**
   * Holds the UI of every live map component, keyed by its u; h adds an entry and i removes it.
   */
  final Map<ILcdLayered, FilterComponentUi> componentFilters = new HashMap<ILcdLayered, FilterComponentUi>();
  /**
   * Filled by workspace decoding before a map component exists; h moves an entry out of here the
   * first time that component appears.
   */
  final Map<ILcdLayered, FilterComponentUi> pendingComponentFilters = new HashMap<ILcdLayered, FilterComponentUi>();
  private final ALcyPreferencesAddOn addOn;

  DimensionalFilterManager(ALcyPreferencesAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, createViewFilter());
    addOn = aAddOn;
  }

  private static ILcdFilter<ILcdLayer> createViewFilter() {
    return new ViewSelectionFilter();
  }

  @Override
  protected void e(ILcdLayer aLayer, ILcdLayered aMapComponent) {
    // Assumes h already ran for this component; a layer event for an unknown component throws
    // NullPointerException.
    componentFilters.get(aMapComponent).addView(aLayer, aMapComponent);
  }

  @Override
  protected void f(ILcdLayer aLayer, ILcdLayered aMapComponent) {
    componentFilters.get(aMapComponent).removeView(aLayer, aMapComponent);
  }

  @Override
  protected void h(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    u model = (u) aMapComponent.getMainView();

    // A component may be registered only once; a second h call without an i in between is treated
    // as an error.
    if (componentFilters.containsKey(model)) {
      throw new IllegalStateException("Filter settings already exist for map component: " + aMapComponent);
    }

    FilterComponentUi componentFilterManager;
    // A UI built while the workspace was decoded is taken over, so its restored and pending values
    // are kept.
    if (pendingComponentFilters.containsKey(model)) {
      componentFilterManager = pendingComponentFilters.remove(model);
    } else {
      componentFilterManager = new FilterComponentUi(aMapComponent, addOn);
    }
    componentFilters.put(model, componentFilterManager);
  }

  @Override
  protected void i(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    u model = (u) aMapComponent.getMainView();
    // Removing the entry first means a second i call for the same component does nothing.
    FilterComponentUi filterComponentUi = componentFilters.remove(model);

    if (filterComponentUi != null) {
      filterComponentUi.dispose();
    }
  }
}
