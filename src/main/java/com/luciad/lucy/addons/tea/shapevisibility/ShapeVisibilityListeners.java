package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.util.function.Predicate;

/**
 * Manages the installation of listeners.
 *
 * A listener will be installed on all the lightspeed views added to the application.
 */
final class ShapeVisibilityListeners {

  ShapeVisibilityListeners(ALcyProperties aProperties, String aShortPrefix, ILcyLucyEnv aLucyEnv) {
    // Each Lightspeed view gets its own ShapeVisibilityManager2 with these properties and this
    // prefix.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapAdded(ILspView.class, aI -> new ShapeVisibilityManager2(aLucyEnv, aI, aProperties, aShortPrefix)),
                                                         true);
  }

  /**
   * Create a predicate based filter. The filter will take to account observer layers to check for model updates.
   *
   * @param aView view in which the filter should be installed,
   * @param aPredicate the predicate that should filter out objects.
   *
   * @return the filter.
   */
  static <T> ILcdFilter<T> createPredicateFilter(ILcdView aView ,Predicate<T> aPredicate) {
    // Layer events for shape visibility models make the filter fire a change event and attach or
    // detach the model listener. This lets predicates that depend on observer state, such as
    // canAddObserver, be re-evaluated. The view must be a LayerContainerView, or the cast fails.
    PredicateFilter<T> filter = new PredicateFilter<>(aPredicate);
    ILcdModelListener listener = new FilterChangeModelListener(filter);
    ILcdLayered layered = (ILcdLayered) aView;
    LayerModelListenerAdapter adapter = new LayerModelListenerAdapter(filter, listener);
    layered.addLayeredListener(adapter);
    // The layers already in the view count as added.
    layered.getLayers().forEach(layer -> adapter.layeredStateChanged(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_ADDED, layer)));
    return filter;
  }

}
