/*
 * Shows a map component's layer control in an application pane of its own and keeps that pane tied
 * to the map's life in the map manager. install sets the layer control on the map, makes a
 * mediator and records it in a static weak registry. It hooks a map name listener and a map
 * manager listener to the mediator. The map manager listener creates the pane when the map is
 * added and calls uninstall when it is removed. Pane creation and disposal run on the event
 * dispatch thread through invokeAndWait. The applicationPane field is the shared state: PaneOwner
 * clears it when the user closes the pane, and the map name listener updates that pane's title.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.EventObject;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the layer control of a map component in an application pane of its own. The pane is made
 * when the map component is added to the map manager (or handed in when a workspace restores it),
 * its title follows the name of the map, and it is disposed when the map component is removed from
 * the map manager.
 */
public class LayerControlMediator {

  /**
   * The application pane location used when the configuration gives none.
   */
  private static final int DEFAULT_APPLICATION_PANE_LOCATION = ILcyApplicationPaneFactory.VERTICAL_PANE;

  /**
   * Keys are map components and are held weakly, and the mediators are held through weak
   * references, so this map never keeps either alive. A mediator stays reachable through the
   * listeners it registers on the map component and the map manager, which are inner instances
   * that refer to it.
   */
  private static final Map<TLcyMapComponent, WeakReference<LayerControlMediator>> sMediators = new WeakHashMap<TLcyMapComponent, WeakReference<LayerControlMediator>>();

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyMapManager mapManager;
  private final TLcyMapComponent mapComponent;
  private final Component layerControlComponent;
  private final int applicationPaneLocation;
  private ILcyApplicationPane applicationPane;
  private final MapManagerListener mapManagerListener = new MapManagerListener();
  /**
   * Updates the title only while a pane is shown; renaming the map while it has no pane changes
   * nothing until the next pane is made.
   */
  private final PropertyChangeListener mapNameListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("mapName".equals(aEvent.getPropertyName()) && applicationPane != null) {
        applicationPane.setAppTitle(createTitle());
      }
    }
  };

  private LayerControlMediator(ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, Component aLayerControlComponent,
                               int aApplicationPaneLocation, TLcyMapComponent aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapManager = aMapManager;
    layerControlComponent = aLayerControlComponent;
    applicationPaneLocation = aApplicationPaneLocation;
    mapComponent = aMapComponent;
  }

  /**
   * Sets the layer control on the map component and shows it in an application pane of its own
   * while the map component is in the map manager.
   *
   * @param aLucyEnv       the Lucy environment
   * @param aMapManager    the map manager the map component is (or will be) added to; when null,
   *                       the pane is only made when one is handed in with {@link #setApplicationPane}
   * @param aComponent     the component that shows the layer control; when null, the component of
   *                       the layer control
   * @param aLayerControl  the layer control
   * @param aProperties    the configuration: "mapLayerControl.applicationPaneLocation" gives the
   *                       location of the pane
   * @param aMapComponent  the map component
   */
  public static void install(ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, Component aComponent, ILcyMapLayerControl aLayerControl,
                             ALcyProperties aProperties, TLcyMapComponent aMapComponent) {
    // An explicit component takes precedence over the layer control's own component. The layer
    // control is set on the map even when no component results.
    Component component = aComponent != null ? aComponent : (aLayerControl != null ? aLayerControl.getComponent() : null);
    aMapComponent.setLayerControl(aLayerControl);
    aMapComponent.setLayerControlComponent(component);
    // With no component there is nothing to show, so no mediator is made or registered and
    // getMediator keeps returning null for this map.
    if (component == null) {
      return;
    }
    // The configured location is read once here. Later changes to the property do not move an
    // existing mediator's pane.
    int location = aProperties.getInt("mapLayerControl.applicationPaneLocation", DEFAULT_APPLICATION_PANE_LOCATION);
    LayerControlMediator mediator = new LayerControlMediator(aLucyEnv, aMapManager, component, location, aMapComponent);
    synchronized (sMediators) {
      sMediators.put(aMapComponent, new WeakReference<LayerControlMediator>(mediator));
    }
    aMapComponent.addPropertyChangeListener(mediator.mapNameListener);
    if (aMapManager != null) {
      aMapManager.addMapManagerListener(mediator.mapManagerListener);
      // Covers a map that was already in the manager before install was called; such a map gets no
      // MAP_COMPONENT_ADDED event from the listener added just above. A map listed twice still
      // gets a single pane, because showInNewApplicationPane returns early once a pane exists.
      for (int i = 0; i < aMapManager.getMapComponentCount(); i++) {
        if (aMapManager.getMapComponent(i) == aMapComponent) {
          mediator.showInNewApplicationPane();
        }
      }
    }
  }

  /**
   * Returns the mediator of the layer control of the given map component, or null when its layer
   * control is not shown in a pane of its own.
   */
  public static LayerControlMediator getMediator(Object aMapComponent) {
    // The lookup uses the key's equals and hashCode, so any object equal to a registered map
    // component finds its mediator. It returns null when the mediator has already been garbage
    // collected.
    synchronized (sMediators) {
      WeakReference<LayerControlMediator> reference = sMediators.get(aMapComponent);
      return reference != null ? reference.get() : null;
    }
  }

  /**
   * Returns whether the given application pane shows the layer control of a map component.
   */
  public static boolean isApplicationPaneInUse(ILcyApplicationPane aApplicationPane) {
    if (aApplicationPane == null) {
      return false;
    }
    synchronized (sMediators) {
      // References whose mediator has been collected yield null and are skipped. The pane is
      // matched by identity.
      for (WeakReference<LayerControlMediator> reference : sMediators.values()) {
        LayerControlMediator mediator = reference.get();
        if (mediator != null && mediator.applicationPane == aApplicationPane) {
          return true;
        }
      }
    }
    return false;
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  public int getApplicationPaneLocation() {
    return applicationPaneLocation;
  }

  public TLcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Shows the layer control in the given application pane (e.g. one restored from a workspace).
   * Must be called on the event dispatch thread.
   */
  public void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    // The field is set before the null check, so passing null only forgets the current pane and
    // leaves its content as it is.
    applicationPane = aApplicationPane;
    if (aApplicationPane == null) {
      return;
    }
    // Replaces the content pane's layout, so the layer control fills the whole pane as its single
    // centre component.
    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.getAppContentPane().add(layerControlComponent, BorderLayout.CENTER);
    aApplicationPane.setAppTitle(createTitle());
    aApplicationPane.setResizable(true);
    // Packing is done before the pane is made visible, so the pane first appears at the preferred
    // size of the layer control.
    if (aApplicationPane.canPackApp()) {
      aApplicationPane.packApp();
    }
    aApplicationPane.setAppVisible(true);
  }

  private void showInNewApplicationPane() {
    // Keeps repeated MAP_COMPONENT_ADDED events, or a pane handed in by a workspace, from
    // producing a second pane.
    if (applicationPane != null) {
      return;
    }
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The check is repeated on the event dispatch thread because a pane may have been set
        // between the outer check and the moment this runnable runs.
        if (applicationPane == null) {
          setApplicationPane(fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneLocation, new PaneOwner()));
        }
      }
    });
  }

  /**
   * Undoes what install did: it unhooks both listeners and drops the registry entry, then disposes
   * the pane. It is called only when the map is removed from the manager.
   */
  private void uninstall() {
    if (mapManager != null) {
      mapManager.removeMapManagerListener(mapManagerListener);
    }
    mapComponent.removePropertyChangeListener(mapNameListener);
    synchronized (sMediators) {
      sMediators.remove(mapComponent);
    }
    // The field is cleared before the pane is disposed, so PaneOwner, which compares the event
    // source with this field, no longer matches and leaves the field alone.
    final ILcyApplicationPane pane = applicationPane;
    applicationPane = null;
    if (pane != null) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The layer control component is taken out of the pane before disposeApp, so the
          // component is no longer part of the disposed pane.
          pane.getAppContentPane().remove(layerControlComponent);
          pane.disposeApp();
        }
      });
    }
  }

  private String createTitle() {
    String name = mapComponent.getMapName();
    // For example, a map named "Map 1" gives the translated "Layers" followed by " - Map 1". A map
    // without a name gives only the translated "Layers".
    return name != null ? TLcyLang.getString("Layers") + " - " + name : TLcyLang.getString("Layers");
  }

  private class MapManagerListener implements ILcyMapManagerListener {
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
      // The manager reports events for all of its maps; only those for this mediator's map are
      // handled.
      if (aEvent.getMapComponent() != mapComponent) {
        return;
      }
      if (aEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_ADDED) {
        showInNewApplicationPane();
      } else if (aEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_REMOVED) {
        uninstall();
      }
    }
  }

  /**
   * Forgets the pane when the user closes it; the layer control stays set on the map component.
   */
  private class PaneOwner implements ILcyApplicationPaneOwner {
    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      // Only a close of the current pane clears the field; an event from an older pane that has
      // already been replaced is ignored.
      if (aEvent.getSource() == applicationPane) {
        applicationPane = null;
      }
    }
  }
}
