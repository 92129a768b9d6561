/*
 * Chooses, at each styling call, the stylers whose scale interval contains the current map scale
 * and delegates to them. The constructor groups the builder's entries into an unmodifiable map
 * from interval to styler list once. A ViewChangeRelay on the current map scale provider
 * recomputes the matching stylers per view and fires a style change when they differ. A
 * StyleChangeRelay on each delegate forwards that delegate's changes, and both relays hold this
 * styler weakly.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.math.Interval;
import com.luciad.util.TLcdPair;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.effect.EffectProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.StyleCollector;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * A {@link CompositeStyler} delegates its styling to other {@link ILspStyler stylers},
 * depending on the current map scale.
 */
public final class CompositeStyler extends StyleBase {

  public static CompositeStylerBuilder createBuilder() {
    return CompositeStylerBuilder.create();
  }

  private final Map<Interval<ViewOrientation>, List<ILspStyler>> stylesByLayer;

  /**
   * Holds the last matching stylers seen for each view; weak keys let a discarded view drop out of
   * the map.
   */
  private final WeakHashMap<ILspView, List<ILspStyler>> stylesByView = new WeakHashMap<>();
  private WeakReference<EffectProvider> scaleProviderRef;
  private final ViewChangeRelay scaleListener;

  /**
   * Basic constructor.
   * Don't use directly, use {@link com.luciad.view.lightspeed.style.CompositeStylerBuilder} instead
   */
  CompositeStyler(List<TLcdPair<Interval<ViewOrientation>, ILspStyler>> aEntries) {
    stylesByLayer = groupStyles(aEntries);
    scaleProviderRef = new WeakReference<>(EffectProvider.getDefault());
    scaleListener = new ViewChangeRelay(this);
    // One relay is registered per entry, so a styler added under two intervals gets two relays.
    aEntries.stream()
            .map(TLcdPair::getValue)
            .forEach(styler -> styler.addStyleChangeListener(new StyleChangeRelay(this)));

    // Starts listening on the default provider; style() moves the listener once a layer supplies
    // its own provider.
    scaleProviderRef.get().addListener(scaleListener);
  }

  /**
   * Returns a map of scale ranges to {@link ILspStyler stylers}.
   *
   * @return a map of scale ranges to {@link ILspStyler stylers}
   */
  public Map<Interval<ViewOrientation>, List<ILspStyler>> getStylesByLayer() {
    return stylesByLayer;
  }

  private Map<Interval<ViewOrientation>, List<ILspStyler>> groupStyles(List<TLcdPair<Interval<ViewOrientation>, ILspStyler>> aStyles) {
    // Entries that share an interval end up in one list in the order they were added, but the
    // order between intervals follows map iteration and is not guaranteed to match insertion.
    return Collections.unmodifiableMap(
          aStyles.stream()
                 .collect(Collectors.groupingBy(TLcdPair::getKey, Collectors.mapping(TLcdPair::getValue, Collectors.toList())))
                 .entrySet().stream()
                 .map(entry -> new AbstractMap.SimpleEntry<>(entry.getKey(), Collections.unmodifiableList(entry.getValue())))
                 .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
  }

  /**
   * Decides which stylers to delegate to and then lets them do the styling.
   */
  @Override
  public void style(Collection<?> aObjects, StyleCollector aStyleCollector, TLspContext aLayerView) {
    // Without a layer, the tracked provider is kept. A provider that has been collected needs no
    // removal. A different live provider has the listener taken off before it is added to the new
    // one.
    if (aLayerView.getLayer() != null) {
      EffectProvider newProvider = aLayerView.getLayer().getMapScaleProvider();
      EffectProvider prevProvider = scaleProviderRef.get();
      if (prevProvider == null) {
        newProvider.addListener(scaleListener);
        scaleProviderRef = new WeakReference<>(newProvider);
      } else if (prevProvider != newProvider) {
        prevProvider.removeListener(scaleListener);
        newProvider.addListener(scaleListener);
        scaleProviderRef = new WeakReference<>(newProvider);
      }
    }
    stylesFor(aLayerView.getMapScale())
          .forEach(styler -> styler.style(aObjects, aStyleCollector, aLayerView));
  }

  /**
   * Example: a cached [A, B] and a new [B, A] have equal size and full containment, so no event
   * fires, while a cached [A] and a new [A, B] differ in size and fire. A view seen for the first
   * time gets an empty cached list, so any non-empty match fires.
   */
  void updateStyles(ILspView aView, EffectProvider aEffectProvider) {
    synchronized (stylesByView) {
      List<ILspStyler> newStyles = stylesFor(aEffectProvider.createPainter(aView));
      List<ILspStyler> oldStyles = stylesByView.computeIfAbsent(aView, view -> new ArrayList<>());
      if (oldStyles.size() != newStyles.size() || !oldStyles.containsAll(newStyles)) {
        stylesByView.put(aView, newStyles);
        fireStyleChangeEvent();
      }
    }
  }

  /**
   * Returns all styles that are '{@link Interval#contains(Object) in range}' of the specified scale.
   *
   * @param aScale the scale to check
   * @return all relevant stylers
   */
  private List<ILspStyler> stylesFor(ViewOrientation aScale) {
    return stylesByLayer.entrySet()
                        .stream()
                        .filter(interval -> interval.getKey().contains(aScale))
                        .map(Map.Entry::getValue)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());
  }
}
