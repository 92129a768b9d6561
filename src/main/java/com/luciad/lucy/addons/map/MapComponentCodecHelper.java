/*
 * Helper shared by the workspace codecs of map layer controls, bound to one generic map manager
 * and one property key prefix. It tells whether an object is a TLcyMapLayerControl whose map
 * component the manager currently holds. It writes and reads a reference to that map component
 * under "<prefix>mapComponent", and hands saving and restoring of the map component's layer state
 * to MapComponentStateCodec. It can also gather GenericMapLayerControl instances from a component
 * tree.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.GenericMapLayerControl;
import com.luciad.internal.lucy.map.MapComponentStateCodec;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapLayerControl;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.List;

class MapComponentCodecHelper {

  /**
   * Searched by identity to decide whether a layer control is managed.
   */
  private TLcyGenericMapManager<ILcdGXYView, ILcdGXYLayer> mapManager;
  private final String prefix;
  /**
   * Appended to the prefix; for example, prefix "map." gives the key "map.mapComponent".
   */
  private static final String mapComponentKey = "mapComponent";

  MapComponentCodecHelper(TLcyGenericMapManager<ILcdGXYView, ILcdGXYLayer> aMapManager, String aPrefix) {
    mapManager = aMapManager;
    prefix = aPrefix;
  }

  /**
   * Recursively collects the layer tree controls below the given component.
   *
   * @param aComponent  a parent component
   * @param aListSFCT the list to which the found layer tree controls are added
   */
  private void collectLayerTreeControls(Component aComponent, List<GenericMapLayerControl> aListSFCT) {
    // A match is added without searching its children, so controls nested inside a match are not
    // collected.
    if (aComponent instanceof GenericMapLayerControl) {
      aListSFCT.add((GenericMapLayerControl) aComponent);
    } else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int child_count = container.getComponentCount();
      for (int index = 0; index < child_count; index++) {
        Component component = container.getComponent(index);
        collectLayerTreeControls(component, aListSFCT);
      }
    }
  }

  /**
   * True only for a TLcyMapLayerControl whose map component is one of the manager's components,
   * compared by identity; null and other types give false.
   */
  public boolean isManagedLayerControl(Object aObject) {
    if (aObject instanceof ILcyMapLayerControl) {
      ILcyMapLayerControl mapLayerControl = (ILcyMapLayerControl) aObject;
      if (isLayerControl(mapLayerControl)) {
        TLcyMapComponent mapComponent = getMapComponent((TLcyMapLayerControl) mapLayerControl);
        int count = mapManager.getMapComponentCount();
        for (int i = 0; i < count; i++) {
          if (mapManager.getMapComponent(i) == mapComponent) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean isLayerControl(ILcyMapLayerControl aMapLayerControl) {
    return aMapLayerControl instanceof TLcyMapLayerControl;
  }

  public TLcyMapComponent getMapComponent(TLcyMapLayerControl aMapLayerControl) {
    return aMapLayerControl.getMapComponent();
  }

  public boolean isLayerTreeControl(GenericMapLayerControl aTreeLayerControl) {
    // A control counts as a tree control only by its Swing component name, so an unnamed or
    // differently named control does not.
    return "layerTreeControl".equals(aTreeLayerControl.getName());
  }

  public void encodeLayerState(ALcyWorkspaceCodec aWSCodec, TLcyMapLayerControl aMapLayerControl, ALcyProperties aPropertiesSFCT) throws IOException {
    TLcyMapComponent mapComponent = getMapComponent(aMapLayerControl);
    MapComponentStateCodec.encodeState(mapComponent, aPropertiesSFCT, aWSCodec);
  }

  public void decodeLayerState(ALcyWorkspaceCodec aWSCodec, TLcyMapLayerControl aMapLayerControl, ALcyProperties aProperties) throws IOException {
    TLcyMapComponent mapComponent = getMapComponent(aMapLayerControl);
    MapComponentStateCodec.decodeState(mapComponent, aProperties, aWSCodec);
  }

  public void encodeMapComponentRef(ALcyWorkspaceCodec aWSCodec, TLcyMapLayerControl aMapLayerControl, ALcyProperties aPropertiesSFCT) throws IOException {
    TLcyMapComponent mapComponent = getMapComponent(aMapLayerControl);
    // When the reference cannot be encoded no key is written, and decodeMapComponentRef later
    // returns null for these properties.
    if (aWSCodec.canEncodeReference(mapComponent)) {
      aPropertiesSFCT.putString(prefix + mapComponentKey, aWSCodec.encodeReference(mapComponent));
    }
  }

  public TLcyMapComponent decodeMapComponentRef(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    String mapComponentRef = aProperties.getString(prefix + mapComponentKey, null);
    if (mapComponentRef != null) {
      // The cast throws ClassCastException if the reference resolves to something that is not a
      // TLcyMapComponent.
      return (TLcyMapComponent) aWSCodec.decodeReference(mapComponentRef);
    }
    return null;
  }
}
