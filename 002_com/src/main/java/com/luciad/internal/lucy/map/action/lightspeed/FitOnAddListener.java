/*
 * Tracks layer attaches and detaches on Lightspeed maps so the view can be fitted to the layers
 * added since a baseline. An attach schedules FitCounterIncrement and a detach schedules
 * FitCounterDecrement. These two runnables share the two weak maps below, keyed by map component.
 * When the decrement brings the count to zero, the layers now in the view minus the saved snapshot
 * are fitted, if the preference allows it.
 */
package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.ViewListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lspmap.TLcyLspMapAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.PropertyNotifier;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.fit.LayerFitter;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adds a behavior which zooms to newly added layers if 'fit on add' is
 * enabled.
 *
 */
public class FitOnAddListener
    implements ViewListener {

  /**
   * Used by the decrement runnable to read the fit-on-add preference.
   */
  final ILcyLucyEnv env;
  /**
   * Holds the layer snapshot taken at the first pending attach. WeakHashMap keys are held weakly,
   * so an unreachable map component's entries can be dropped.
   */
  final Map<LspMapComponent, Collection<TLspLayer>> layersByMap = new WeakHashMap<LspMapComponent, Collection<TLspLayer>>();
  /**
   * Holds the number of attaches per map that have not yet been matched by a decrement run.
   */
  final Map<LspMapComponent, Integer> countByMap = new WeakHashMap<LspMapComponent, Integer>();

  public FitOnAddListener(ILcyLucyEnv aLucyEnv) {
    env = aLucyEnv;
  }

  @Override
  public void onLayerAttached(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    if (!(aMap instanceof LspMapComponent)) {
      // this listener only deals with lightspeed maps
      return;
    }
    // The increment is handed to TLcdAWTUtil.invokeNowOrLater, whereas the decrement below is
    // always posted with EventQueue.invokeLater.
    TLcdAWTUtil.invokeNowOrLater(new FitCounterIncrement(this, (LspMapComponent) aMap));
  }

  @Override
  public void onLayerDetached(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    if (!(aMap instanceof LspMapComponent)) {
      // this listener only deals with lightspeed maps
      return;
    }
    // EventQueue.invokeLater defers the decrement, and with it the fit, to a later event on the
    // AWT event thread.
    EventQueue.invokeLater(new FitCounterDecrement(this, (LspMapComponent) aMap));
  }

  /** Fits the layers that are not in the given collection, if 'fit on add' is enabled. */
  static void fitAddedLayers(Collection<TLspLayer> layers, ILcyGenericMapComponent<? extends ILspView, ? extends TLspLayer> aMap, final ILcyLucyEnv aLucyEnv) {
    // The snapshot has already been removed by the caller, so a disabled preference simply
    // discards it.
    if (!isFitOnAddEnabled(aLucyEnv)) {
      return;
    }

    // subtract the layers that were already there
    Collection<LspLayer> layersMinusExisting = subtractLayers(layers, layersOf(aMap));
    // If no layer was added, for example when a layer was only removed, nothing is fitted.
    if (layersMinusExisting.isEmpty()) {
      return;
    }

    LspView gxyView = aMap.getMainView();
    try {
      // A fitting failure leaves the view as it was and is not reported.
      new LayerFitter(gxyView).fit(layersMinusExisting);
    } catch (ProjectionException e) {
      // ignore
    } catch (NotVisibleException e) {
      // ignore
    }
  }

  static Set<TLspLayer> layersOf(ILcyGenericMapComponent<? extends ILspView, ? extends TLspLayer> aMap) {
    // Copies the main view's layers into a set in enumeration order, so a layer listed twice is
    // kept once.
    Set<LspLayer> layerSet = new PropertyNotifier<LspLayer>();
    Enumeration<? extends LspLayer> layers = aMap.getMainView().layers();
    while (layers.hasMoreElements()) {
      LspLayer layer = layers.nextElement();
      layerSet.add(layer);
    }
    return layerSet;
  }

  private static Collection<TLspLayer> subtractLayers(Collection<TLspLayer> layers, Collection<TLspLayer> layersToExclude) {
    // first determine the layers to fit. This excludes all existing layers.
    Set<LspLayer> layerLeftOvers = new PropertyNotifier<LspLayer>(layersToExclude);
    for (LspLayer layer : layers) {
      layerLeftOvers.remove(layer);
    }
    return layerLeftOvers;
  }

  private static boolean isFitOnAddEnabled(ILcyLucyEnv aLucyEnv) {
    // The key is the add-on's short prefix followed by "fitOnAddData", and a missing preference
    // counts as false.
    TLcyLspMapAddOn addon = aLucyEnv.retrieveAddOnByClass(TLcyLspMapAddOn.class);
    String prefPrefix = addon.getShortPrefix();
    return addon.getPreferences().getBoolean(prefPrefix
                                             + "fitOnAddData",
                                             false);
  }
}
