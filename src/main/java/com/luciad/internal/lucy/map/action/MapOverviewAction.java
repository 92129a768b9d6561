/*
 * Toggles a separate map pane, and it is active exactly while it holds an application pane.
 * Activating creates a map component and a pane with a pane owner, configures the pane, registers
 * the map, and then loads background data into it. Deactivating clears the pane and then disposes
 * it. The pane owner also clears the pane when it is closed some other way. Every change of the
 * held pane fires an "active" property change.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.MapComponentPaneOwner;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Dimension;
import java.util.EventObject;

/**
 * Active settable that shows a map (e.g. the overview map) in an application pane of its own:
 * activating it makes the map with the map component factory, loads the background data into it,
 * adds it to the map manager and shows it; deactivating it closes the pane, which removes the map
 * again. It is active while its pane is shown.
 */
public class MapOverviewAction extends ALcyActiveSettable {

  private final ILcyLucyEnv fLucyEnv;
  private final ALcyMapComponentFactory mapComponentFactory;
  private final ILcyMapManager mapManager;
  /**
   * Holds the background data prepared once at construction and loads it into every newly created
   * map.
   */
  private final BackgroundDataLoader dataLoader = new BackgroundDataLoader();
  private boolean listenToStatusChange = true;
  /**
   * Passed as the type argument to the application pane factory; it is 0 unless set.
   */
  private int applicationPaneType = 0;
  private Dimension initialAppSize;
  private ILcyApplicationPane applicationPane;

  public MapOverviewAction(ILcyLucyEnv aLucyEnv, ALcyMapComponentFactory aMapComponentFactory, ILcyMapManager aMapManager,
                           String[] aBackgroundDataSources) {
    super(TLcyLang.getString("Map Overview"));
    fLucyEnv = aLucyEnv;
    mapComponentFactory = aMapComponentFactory;
    mapManager = aMapManager;
    dataLoader.setGXYLayerFactory(new TLcyCompositeGXYLayerFactory(aLucyEnv));
    // The sources are handed to the loader once, at construction, together with the environment's
    // composite model decoder.
    BackgroundDataLoader.loadBackgroundDataSources(aBackgroundDataSources, new TLcyCompositeModelDecoder(aLucyEnv), this, dataLoader);
  }

  public void setListenToStatusChange(boolean aListenToStatusChange) {
    listenToStatusChange = aListenToStatusChange;
  }

  public void setApplicationPaneType(int aApplicationPaneType) {
    applicationPaneType = aApplicationPaneType;
  }

  public void setInitialAppSize(Dimension aInitialAppSize) {
    initialAppSize = aInitialAppSize;
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Sets the pane that shows the map (e.g. one restored from a workspace); null when none is
   * shown.
   */
  public void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    // The old state is read before the field changes, so the event carries both the previous and
    // the new state.
    boolean was_active = isActive();
    applicationPane = aApplicationPane;
    firePropertyChange("active", was_active, isActive());
  }

  /**
   * Returns a new owner for the pane of this action: when the pane is disposed, its map is removed
   * from the map manager and this action becomes inactive.
   */
  public MapComponentPaneOwner createPaneListener() {
    return new PaneOwner();
  }

  @Override
  public boolean isActive() {
    return applicationPane != null;
  }

  @Override
  public void setActive(boolean aActive) {
    // A request for the current state does nothing, so an active action never creates a second
    // map.
    if (aActive == isActive()) {
      return;
    }
    if (aActive) {
      ILcyMapComponent map = mapComponentFactory.createMapComponent();
      MapComponentPaneOwner owner = createPaneListener();
      ILcyApplicationPane pane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneType, owner);
      ApplicationPaneUtil.configureMapPane(pane, owner, fLucyEnv, mapManager, map, initialAppSize, listenToStatusChange, false);
      mapManager.addMapComponent(map);
      setApplicationPane(pane);
      // Background data is loaded last, into a map that is already registered with the map manager
      // and shown in the recorded pane.
      dataLoader.loadInto(map, mapManager);
    } else {
      ILcyApplicationPane pane = applicationPane;
      // The field is cleared before disposing. When disposal reaches the pane owner, its event
      // source no longer matches applicationPane, so the owner changes nothing.
      setApplicationPane(null);
      pane.disposeApp();
    }
  }

  private class PaneOwner extends MapComponentPaneOwner {
    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      super.applicationPaneDisposing(aEvent);
      // Only the pane currently held clears the action. An owner of an earlier pane leaves a newer
      // pane untouched.
      if (aEvent.getSource() == applicationPane) {
        setApplicationPane(null);
      }
    }
  }
}
