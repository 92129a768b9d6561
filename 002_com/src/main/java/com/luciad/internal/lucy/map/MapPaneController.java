/*
 * Places a map's layer-control component either in the map's west panel or in a separate
 * application pane that follows the map's lifecycle. install picks one of the two from properties.
 * A controller then reacts to map manager events: id 0 attaches the component and creates the pane
 * on first use, and id 1 disposes the pane. It also reacts to map property changes that update the
 * pane title and visibility. A static table from map to a weakly held controller lets callers find
 * a map's controller, or test whether a pane belongs to one.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.WeakHashMap;

/**
 * Shows the layer control of a map in a separate application pane.
 */
public class MapPaneController implements ILcyMapManagerListener, PropertyChangeListener {

  /**
   * The WeakHashMap drops an entry once its MapPanel is collected. The WeakReference value does
   * not by itself keep a controller alive.
   */
  private static WeakHashMap<MapPanel,WeakReference<MapPaneController>> controllersByMap =
          new WeakHashMap<MapPanel, WeakReference<MapPaneController>>();

  private ILcyLucyEnv fLucyEnv;
  private MapPanel mapComponent;
  private Component component;
  private ApplicationPane applicationPane;
  private int applicationPaneLocation;

  /**
   * Set after the first pack attempt, even when canPackApp refused. This keeps packing to at most
   * once per controller.
   */
  private boolean packed = false;


  /**
   * The left component, and the tool menu when one is given, are always set. A separate pane is
   * used only when the environment and manager are non-null and the property allows it; both
   * properties have defaults (true, location 3). The new controller is not kept here because its
   * constructor registers it.
   */
  public static void install(ILcyLucyEnv aLucyEnv, ILcyMapManager fMapLayers, Component aComponent, MapComponentContainer aMenu, ALcyProperties aProperties, MapPanel aMapComponent) {
    aMapComponent.setLeftComponent(aComponent);
    if (aMenu != null) {
      aMapComponent.setToolMenu(aMenu);
    }

    boolean putOnDisplay = aProperties.getBoolean("mapLayerControl.putInSeparateApplicationPane", true);
    if (aLucyEnv != null && fMapLayers != null && putOnDisplay) {
      int location = aProperties.getInt("mapLayerControl.applicationPaneLocation", 3);
      new MapPaneController(aLucyEnv, fMapLayers, aMapComponent, aComponent, location);
    } else {
      aMapComponent.getWestPanel().add(aComponent);
    }
  }

  public MapPaneController(ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, MapPanel aMapComponent, Component aComponent, int aApplicationPaneLocation) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    component = aComponent;
    applicationPaneLocation = aApplicationPaneLocation;

    // The manager receives only a wrapper that holds this controller weakly. The wrapper
    // unregisters itself once the controller is collected.
    aMapManager.addMapManagerListener(new WeakMapPaneListener(this));
    mapComponent.addPropertyChangeListener(this);
    controllersByMap.put(aMapComponent, new WeakReference<MapPaneController>(this));
  }

  public int getApplicationPaneLocation() {
    return applicationPaneLocation;
  }

  /**
   * Returns null when the map has no entry or its controller has already been collected.
   */
  public static MapPaneController forMapManager(MapPanel aMapComponent) {
    WeakReference<MapPaneController> ref = controllersByMap.get(aMapComponent);
    if (ref != null) {
      MapPaneController listener = ref.get();
      if (listener != null) {
        return listener;
      }
    }
    return null;
  }

  /**
   * Scans every live controller and compares panes by identity. A null pane always yields false.
   */
  public static boolean isManagedPane(ApplicationPane aPane) {
    if (aPane != null) {
      for (WeakReference<MapPaneController> wr : controllersByMap.values()) {
        MapPaneController listener = wr.get();
        if (listener != null && aPane == listener.applicationPane) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    // Only ids 0 and 1 are handled, and only for this controller's map. Every other event is
    // ignored.
    if (aEvent.getId() == 0) {
      if (aEvent.getMapComponent() == mapComponent) {
        attachComponent();
      }
    } else if (aEvent.getId() == 1) {
      if (aEvent.getMapComponent() == mapComponent) {
        disposeApplicationPane();
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Changes are ignored until a pane exists. Property names are matched case-insensitively. The
    // new value of mapName is converted with toString, so it must be non-null.
    if (applicationPane != null) {
      if ("mapName".equalsIgnoreCase(aEvent.getPropertyName())) {
        applicationPane.setAppTitle(titleFor(aEvent.getNewValue().toString()));
      }
      if ("layerControlVisible".equalsIgnoreCase(aEvent.getPropertyName())) {
        updateAppVisibility();
      }
    }
  }

 public ApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * The pane must be non-null. It is made non-disposable so that it stays until
   * disposeApplicationPane re-enables disposal.
   */
  public void setApplicationPane(ApplicationPane aApplicationPane) {
    applicationPane = aApplicationPane;
    applicationPane.setDisposable(false);
    applicationPane.setAppTitle(titleFor(mapComponent.getMapName()));
    updateAppVisibility();
  }

  /**
   * Pane visibility mirrors the map's layer-control flag. The pane is brought to the front only
   * when it ends up visible.
   */
  private void updateAppVisibility() {
    applicationPane.setAppVisible(mapComponent.isLayerControlVisible());
    packAppOnce();
    if (applicationPane.isAppVisible()) {
      applicationPane.bringAppToFront();
    }
  }

  private void packAppOnce() {
    // The single pack is used only when the pane is visible and already has content. For example,
    // attaching while hidden does not spend it.
    if (!packed && applicationPane.isAppVisible() && applicationPane.getAppContentPane().getComponentCount() > 0) {
      if (applicationPane.canPackApp()) {
        applicationPane.packApp();
      }
      packed = true;
    }
  }

  private void attachComponent() {
    PaneFactory paneFactory = fLucyEnv.getApplicationPaneFactory();

    if (applicationPane == null) {
      setApplicationPane(paneFactory.createApplicationPane(applicationPaneLocation, null));
    }
    // The layout is reset and the component is added again on each id-0 event for this map.
    applicationPane.getAppContentPane().setLayout(new BorderLayout());
    TLcdAWTUtil.addComponent(applicationPane.getAppContentPane(), component);
    packAppOnce();
  }

  private void disposeApplicationPane() {
    if (applicationPane != null) {
      // Disposal must be re-enabled first, because setApplicationPane turned it off. Clearing the
      // field makes the next attach create a new pane.
      applicationPane.setDisposable(true);
      applicationPane.disposeApp();
      applicationPane = null;
    }
  }

  private String titleFor(String aTitle) {
    // The title pattern is localized through Language, then the map name fills the {0}
    // placeholder.
    return MessageFormat.format(Language.getString("{0} Layers"), aTitle);
  }

}
