/*
 * Tracks the maps of a Lucy environment for an add-on. The constructor registers a map manager
 * listener whose added and removed events become install and uninstall calls, run through
 * TLcdAWTUtil.invokeNowOrLater. An identity map records what install returned for each map.
 * dispose unregisters the listener and uninstalls from every recorded map; subclasses supply
 * install and uninstall.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the maps of a Lucy environment on behalf of a front-end add-on: it calls
 * {@link #install} for each map that is there or added (on the event dispatch thread), keeps what
 * that returns, and calls {@link #uninstall} with it when the map is removed or the support is
 * disposed.
 *
 * @param <T> what is installed on a map
 */
public abstract class MapComponentAddOnSupport<T> {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Maps each map to the value install returned; written only from the runnables below. A null
   * value from install still counts as installed, so that map is never installed again and its
   * uninstall is skipped.
   */
  private final Map<ILcyGenericMapComponent<?, ?>, T> fInstalled = new IdentityHashMap<>();
  private final ILcyGenericMapManagerListener<ILcdView, ILcdLayer> fListener = new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
      final ILcyGenericMapComponent<?, ?> mapComponent = aEvent.getMapComponent();
      if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED) {
        TLcdAWTUtil.invokeNowOrLater(new Runnable() {
          @Override
          public void run() {
            // Skips a map that is already recorded, so a repeated added event does not install
            // twice.
            if (!fInstalled.containsKey(mapComponent)) {
              fInstalled.put(mapComponent, install(mapComponent));
            }
          }
        });
      } else if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
        TLcdAWTUtil.invokeNowOrLater(new Runnable() {
          @Override
          public void run() {
            T installed = fInstalled.remove(mapComponent);
            // Null when the map was never installed, was already removed, or got null from
            // install.
            if (installed != null) {
              uninstall(mapComponent, installed);
            }
          }
        });
      }
    }
  };

  /**
   * Starts following the maps of the given Lucy environment; the maps that are already there get
   * their installation too.
   */
  protected MapComponentAddOnSupport(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Registered after fLucyEnv is set; the true argument is what brings in the maps already
    // present.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(fListener, true);
  }

  /**
   * Stops following the maps and uninstalls from each map what was installed on it.
   */
  public void dispose() {
    // Unregistered first so that no new installs are scheduled while the recorded ones are being
    // removed.
    fLucyEnv.getCombinedMapManager().removeMapManagerListener(fListener);
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        // Iterates over a copy so that uninstall code may change the map without breaking the
        // loop; clearing afterwards drops every record.
        for (Map.Entry<ILcyGenericMapComponent<?, ?>, T> entry : new ArrayList<>(fInstalled.entrySet())) {
          uninstall(entry.getKey(), entry.getValue());
        }
        fInstalled.clear();
      }
    });
  }

  /**
   * Returns the maps on which something is installed now.
   */
  public List<ILcyGenericMapComponent<?, ?>> getMapComponents() {
    // A copy, so callers can keep or change it without touching the records.
    return new ArrayList<>(fInstalled.keySet());
  }

  /**
   * Installs the add-on's part on the given map; called on the event dispatch thread.
   *
   * @return what was installed, handed back to {@link #uninstall}
   */
  protected abstract T install(ILcyGenericMapComponent<?, ?> aMapComponent);

  /**
   * Removes from the given map what {@link #install} put there; called on the event dispatch
   * thread.
   */
  protected abstract void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, T aInstalled);
}
