/*
 * Keeps two kinds of registration: GXYComponentProvider sources, which are asked per layer for
 * editors, painter providers, label painters and labelers, and five sets of listeners, each entry
 * pairing a listener with the layer filter that decides whether it hears about a layer.
 * RegistryDispatcher, obtained from asLayerListener, reads the package-visible sets directly and
 * uses the collect methods to pair each collected component with each accepting listener. The
 * plain add and remove calls use the shared globalFilter, while the filtered variants take a
 * filter from the caller.
 */
package com.luciad.internal.lucy.provider;

import com.luciad.internal.lucy.layer.provider.gxy.ProviderListener;
import com.luciad.internal.lucy.style.gxy.StyleCodec;
import com.luciad.internal.lucy.layer.provider.style.OverlayListener;
import com.luciad.internal.lucy.provider.style.StyleHandler;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class keeps track of component providers and of listeners for a layer, each listener with a layer filter.
 */
public class LayerListenerRegistry {

  /**
   * One instance is shared by every unfiltered add and remove call. Because FilteredEntry equality
   * compares filters, an unfiltered removal matches only entries whose filter equals this one.
   */
  private GlobalFilter globalFilter = new GlobalFilter();
  /**
   * Adding the same source twice keeps one copy. HashSet iteration order is unspecified, so
   * collected components come in no fixed source order.
   */
  private Set<GXYComponentProvider> painterProviderSources = new HashSet();

  /**
   * These sets are package-visible so RegistryDispatcher can iterate them. Each holds
   * FilteredEntry values, so one listener added under two different filters is stored twice and
   * can be notified twice.
   */
  Set<FilteredEntry<StyleCodec>> painterListeners = new HashSet();
  /**
   * Filled by the add and remove OverlayListener methods, and paired by the dispatcher with
   * collected painter providers.
   */
  Set<FilteredEntry<ProviderListener>> providerListeners = new HashSet();
  /**
   * Filled by the StyleHandler methods, and paired with collected label painters.
   */
  Set<FilteredEntry<StyleHandler>> paintListeners = new HashSet();
  /**
   * Filled by the add and remove LabelListener methods, and paired with collected labelers.
   */
  Set<FilteredEntry<OverlayListener>> overlayListeners = new HashSet();
  /**
   * These listeners receive only the layer, and they are notified before any component-level
   * listener.
   */
  Set<FilteredEntry<LayerListener<ILcdGXYLayer>>> globalListeners = new HashSet();

  public LayerListenerRegistry() {
  }

  /**
   * The registry can be represented by a LayerListener object. This object forwards
   * the firings to all registered listeners by dispatching the correct interface methods.
   */
  public LayerListener<ILcdGXYLayer> asLayerListener() {
    // Returns a new dispatcher on each call. It keeps a reference to this registry and reads the
    // sets at fire time, so registrations made later still reach it.
    return new RegistryDispatcher(this);
  }

  /**
   * Collects all label painters for the given layer.
   */
  final List<ILcdGXYPainter> collectLabelPainterProviders(ILcdGXYLayer layer) {
    List<ILcdGXYPainter> list = new ArrayList();
    // Concatenates each source's array, so a source returning an empty array adds nothing and no
    // sources give an empty list. For example, sources giving 1 and 2 painters yield a list of 3.
    for (GXYComponentProvider p : painterProviderSources) {
      list.addAll(Arrays.asList(p.getLabelPainterProviders(layer)));
    }
    return list;
  }

  /**
   * Collects all labelers for the given layer.
   */
  final List<GXYLabeler> collectLabelProviders(ILcdGXYLayer layer) {
    List<GXYLabeler> list = new ArrayList();
    for (GXYComponentProvider p : painterProviderSources) {
      list.addAll(Arrays.asList(p.getLabelProviders(layer)));
    }
    return list;
  }

  /**
   * Collects all painters for the given layer.
   */
  final List<ILcdGXYEditor> collectPainters(ILcdGXYLayer layer) {
    List<ILcdGXYEditor> list = new ArrayList();
    for (GXYComponentProvider p : painterProviderSources) {
      list.addAll(Arrays.asList(p.getPainters(layer)));
    }
    return list;
  }

  /**
   * Collects all painter providers for the given layer.
   */
  final List<ILcdGXYPainterProvider> collectPainterProviders(ILcdGXYLayer layer) {
    List<ILcdGXYPainterProvider> list = new ArrayList();
    // DefaultPainterProviderSource always contributes an empty array here, so only other sources
    // can fill this list.
    for (GXYComponentProvider p : painterProviderSources) {
      list.addAll(Arrays.asList(p.getPainterProviders(layer)));
    }
    return list;
  }

  /**
   * Adds a painter provider source to the local registry.
   */
  public void addPainterProviderSource(GXYComponentProvider painterProviderSource) {
    painterProviderSources.add(painterProviderSource);
  }

  /**
   * Removes a painter provider source from the local registry.
   */
  public void removePainterProviderSource(GXYComponentProvider painterProviderSource) {
    painterProviderSources.remove(painterProviderSource);
  }

  /**
   * Gets all painter provider sources in this registry.
   */
  public Set<GXYComponentProvider> getPainterProviderSources() {
    // This is a read-only view backed by the live set, so it reflects later adds and removes.
    return Collections.unmodifiableSet(painterProviderSources);
  }

  /**
   * Gets all painter listeners that are registered.
   */
  public Set<StyleCodec> getPainterListeners() {
    // Builds a fresh snapshot of the values without their filters. A listener registered under two
    // filters appears once here, and later registrations do not change the returned set.
    Set s = new HashSet();
    for (FilteredEntry<StyleCodec> painterListener : painterListeners) {
      s.add(painterListener.getValue());
    }
    return Collections.unmodifiableSet(s);
  }

  public void addPaintListener(StyleCodec l) {
    // Delegates with globalFilter so that the matching remove call can rebuild an equal entry.
    addFilteredPaintListener(l, globalFilter);
  }

  public void addFilteredPaintListener(StyleCodec l, ILcdFilter filter) {
    painterListeners.add(new FilteredEntry<>(filter, l));
  }

  public void removePaintListener(StyleCodec l) {
    removeFilteredPaintListener(l, globalFilter);
  }

  public void removeFilteredPaintListener(StyleCodec l, ILcdFilter filter) {
    // Removal builds a new entry and relies on FilteredEntry equality. The filter passed here must
    // equal the one used when adding, otherwise nothing is removed.
    painterListeners.remove(new FilteredEntry<>(filter, l));
  }

  /**
   * Get all registered provider listeners.
   */
  public Set<ProviderListener> getProviderListeners() {
    Set s = new HashSet();
    for (FilteredEntry<ProviderListener> labelerListener : providerListeners) {
      s.add(labelerListener.getValue());
    }
    return Collections.unmodifiableSet(s);
  }

  public void addOverlayListener(ProviderListener l) {
    // Stores the ProviderListener in providerListeners, where the dispatcher pairs it with
    // collected painter providers.
    addFilteredOverlayListener(l, globalFilter);
  }

  public void addFilteredOverlayListener(ProviderListener l, ILcdFilter filter) {
    providerListeners.add(new FilteredEntry<>(filter, l));
  }

  public void removeOverlayListener(ProviderListener l) {
    removeFilteredOverlayListener(l, globalFilter);
  }

  public void removeFilteredOverlayListener(ProviderListener l, ILcdFilter filter) {
    providerListeners.remove(new FilteredEntry<>(filter, l));
  }

  /**
   * Gets all registered paint listeners.
   */
  public Set<StyleHandler> getPaintListeners() {
    Set s = new HashSet();
    for (FilteredEntry<StyleHandler> paintListener : paintListeners) {
      s.add(paintListener.getValue());
    }
    return Collections.unmodifiableSet(s);
  }

  public void addStyleHandler(StyleHandler l) {
    // Stores the handler in paintListeners, whose StyleHandler entries the dispatcher pairs with
    // label painters.
    addFilteredStyleHandler(l, globalFilter);
  }

  public void addFilteredStyleHandler(StyleHandler l, ILcdFilter filter) {
    paintListeners.add(new FilteredEntry<>(filter, l));
  }

  public void removeStyleHandler(StyleHandler l) {
    removeFilteredStyleHandler(l, globalFilter);
  }

  public void removeFilteredStyleHandler(StyleHandler l, ILcdFilter filter) {
    paintListeners.remove(new FilteredEntry<>(filter, l));
  }

  /**
   * Gets all registered label listeners.
   */
  public Set<OverlayListener> getOverlayListeners() {
    Set s = new HashSet();
    for (FilteredEntry<OverlayListener> labelListener : overlayListeners) {
      s.add(labelListener.getValue());
    }
    return Collections.unmodifiableSet(s);
  }

  public void addLabelListener(OverlayListener l) {
    // Stores the OverlayListener in overlayListeners, where the dispatcher pairs it with collected
    // labelers.
    addFilteredLabelListener(l, globalFilter);
  }

  public void addFilteredLabelListener(OverlayListener l, ILcdFilter filter) {
    overlayListeners.add(new FilteredEntry<>(filter, l));
  }

  public void removeLabelListener(OverlayListener l) {
    removeFilteredLabelListener(l, globalFilter);
  }

  public void removeFilteredLabelListener(OverlayListener l, ILcdFilter filter) {
    overlayListeners.remove(new FilteredEntry<>(filter, l));
  }

  /**
   * Gets all registered global listeners.
   */
  public Set<LayerListener<ILcdGXYLayer>> getGlobalListeners() {
    Set s = new HashSet();
    for (FilteredEntry<LayerListener<ILcdGXYLayer>> globalListener : globalListeners) {
      s.add(globalListener.getValue());
    }
    return Collections.unmodifiableSet(s);
  }

  public void addGlobalListener(LayerListener<ILcdGXYLayer> l) {
    // The global listener is called once per event with the layer itself rather than once per
    // component.
    addFilteredGlobalListener(l, globalFilter);
  }

  public void addFilteredGlobalListener(LayerListener<ILcdGXYLayer> l, ILcdFilter filter) {
    globalListeners.add(new FilteredEntry<>(filter, l));
  }

  public void removeGlobalListener(LayerListener<ILcdGXYLayer> l) {
    removeFilteredGlobalListener(l, globalFilter);
  }

  public void removeFilteredGlobalListener(LayerListener<ILcdGXYLayer> l, ILcdFilter filter) {
    globalListeners.remove(new FilteredEntry<>(filter, l));
  }

}
