package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.LcyMapComponentListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lspmap.TLcyLspMapAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class fits the view when new layers are added to a LightSpeed map. It does
 * this by comparing the list of layers before and after a modification. Nested
 * modifications on the same map component are grouped, so the view is fit only once.
 */
public class LspLayerFitTracker implements LcyMapComponentListener {

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Weak keys let disposed map components drop out without an explicit cleanup; both maps are
   * touched only on the event thread.
   */
  private final Map<ILcyLspMapComponent, Collection<ILspLayer>> layersBeforeByComponent = new WeakHashMap<ILcyLspMapComponent, Collection<ILspLayer>>();
  /**
   * Nesting depth per map component; the view is fit only when this returns to zero.
   */
  private final Map<ILcyLspMapComponent, Integer> userCounts = new WeakHashMap<ILcyLspMapComponent, Integer>();

  public LspLayerFitTracker(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void beginModification(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (aMapComponent instanceof ILcyLspMapComponent) {
      final ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aMapComponent;

      // Runs on the event thread like the end handler, so both maps are only changed from one
      // thread and the order of begin and end calls is kept.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          Collection<ILspLayer> layersBefore = layersBeforeByComponent.get(mapComponent);
          // Only the outermost begin takes a snapshot; nested begins keep the first one, so layers
          // added at any depth count as new.
          if (layersBefore == null) {
            layersBefore = getLayers(mapComponent);
            layersBeforeByComponent.put(mapComponent, layersBefore);
          }

          Integer userCount = userCounts.get(mapComponent);
          // With nothing stored the depth starts at one, for example two nested begins store 2.
          int newUserCount = userCount == null ? 1 : userCount + 1;
          userCounts.put(mapComponent, newUserCount);
        }
      });
    }
  }

  @Override
  public void endModification(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    if (aMapComponent instanceof ILcyLspMapComponent) {
      final ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aMapComponent;

      // Deferred to the event queue, so that work already scheduled on it runs first.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          // A stored depth of 1 becomes 0 here and triggers the fit; an end without a matching
          // begin leaves the count unchanged.
          Integer userCount = userCounts.get(mapComponent);
          if (userCount != null && userCount > 0) {
            userCount--;
            userCounts.put(mapComponent, userCount);
          }

          if (userCount == null || userCount == 0) {
            Collection<ILspLayer> layersBefore = layersBeforeByComponent.remove(mapComponent);
            // No snapshot means no begin was recorded or the fit for this group already ran, so
            // nothing is fit.
            if (layersBefore == null) {
              return;
            }

            fitViewToAddedLayers(layersBefore, mapComponent, fLucyEnv);
          }
        }
      });
    }
  }

  /**
   * Fits only the newly added layers of a map component's main view into view. This only happens
   * when the preference "fitOnAddData" is enabled.
   */
  private static void fitViewToAddedLayers(Collection<ILspLayer> aLayersBefore, ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Checked after the snapshot is removed, so a disabled preference still ends the group
    // cleanly.
    if (!isFitOnAddDataEnabled(aLucyEnv)) {
      return;
    }

    Collection<ILspLayer> layersAfter = getLayers(aMapComponent);
    Collection<ILspLayer> addedLayers = getAddedLayers(aLayersBefore, layersAfter);

    // Fit the view to the added layers
    if (!addedLayers.isEmpty()) {
      ILspView view = aMapComponent.getMainView();
      try {
        TLspViewNavigationUtil viewNavigationUtil = new TLspViewNavigationUtil(view);
        // Layers without bounds, or whose bounds cannot be fit, end the fit silently through the
        // catches below.
        viewNavigationUtil.animatedFit(addedLayers);
      } catch (TLcdNoBoundsException ex) {
        //The added layers don't have bounds.
      } catch (TLcdOutOfBoundsException ex) {
        //The bounds of the added layers cannot be fit.
      }
    }
  }

  private static Set<ILspLayer> getLayers(ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent) {
    // Identity set, so layers are compared by instance, not by equals.
    Set<ILspLayer> layersSet = new TLcdIdentityHashSet();
    ILspView view = aMapComponent.getMainView();
    Enumeration layers = view.layers();
    while (layers.hasMoreElements()) {
      layersSet.add((ILspLayer) layers.nextElement());
    }
    return layersSet;
  }

  private static Collection<ILspLayer> getAddedLayers(Collection<ILspLayer> aLayersBefore, Collection<ILspLayer> aLayersAfter) {
    // Layers present after but not before; removed layers are ignored.
    Set<ILspLayer> addedLayers = new TLcdIdentityHashSet(aLayersAfter);
    for (ILspLayer layer : aLayersBefore) {
      addedLayers.remove(layer);
    }
    return addedLayers;
  }

  private static boolean isFitOnAddDataEnabled(ILcyLucyEnv aLucyEnv) {
    TLcyLspMapAddOn mapAddOn = aLucyEnv.retrieveAddOnByClass(TLcyLspMapAddOn.class);
    ALcyProperties preferences = mapAddOn.getPreferences();
    String prefix = mapAddOn.getShortPrefix();
    // The preference key carries the add-on's short prefix and defaults to false when unset.
    return preferences.getBoolean(prefix + "fitOnAddData", false);
  }

}
