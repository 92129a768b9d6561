package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.List;

/**
 * Encodes, decodes and references the map component of an ai panel. Every key written to the a_2
 * is prefixed with keyPrefix, so several codecs can share one a_2 without clashing.
 */
class LayerMapComponentCodec {

  private com.luciad.lucy.map.R<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> mapManager;
  private final String keyPrefix;

  private static final String MAP_COMPONENT_KEY = "mapComponent";

  /**
   * Creates a new LayerMapComponentCodec for the given Map Manager. The keyPrefix is used to
   * make the codec usable for multiple instances
   *
   * @param aMapManager this Codec's MapManager
   * @param aKeyPrefix  A unique prefix
   */
  LayerMapComponentCodec(com.luciad.lucy.map.R<com.luciad.view.gxy.ILcdGXYView, com.luciad.view.gxy.ILcdGXYLayer> aMapManager,
                         String aKeyPrefix) {
    mapManager = aMapManager;
    keyPrefix = aKeyPrefix;
  }

  /**
   * This method builds a list of the layer tree components in the <code>Component</code> hierarchy
   *
   * @param aComponent   The Component tree from which we want to select all layer tree components
   * @param aLayersStore The container in which the found layer tree components should be placed
   */
  private void collectLayers(Component aComponent, List<com.luciad.internal.lucy.map.af> aLayersStore) {
    // A matching component is collected and its children are not searched, so matches nested below
    // it are never added.
    if (aComponent instanceof com.luciad.internal.lucy.map.af) {
      aLayersStore.add((com.luciad.internal.lucy.map.af) aComponent);
    } else if (aComponent instanceof Container) {
      Container c = (Container) aComponent;
      int count = c.getComponentCount();
      for (int i = 0; i < count; i++) {
        collectLayers(c.getComponent(i), aLayersStore);
      }
    }
  }

  /**
   * True only when aObj is an ai-typed m whose map component is identical (==) to one of
   * mapManager's entries at indices 0 to getMapComponentCount() - 1. Any other object, including null, gives false.
   */
  public boolean containsMapComponent(Object aObj) {
    boolean result = false;
    if (aObj instanceof com.luciad.lucy.map.m) {
      com.luciad.lucy.map.m lucyMap = (com.luciad.lucy.map.m) aObj;
      if (isMapComponentLayer(lucyMap)) {
        com.luciad.lucy.map.W geomap = getMapComponent((com.luciad.lucy.map.ai) lucyMap);
        int count = mapManager.getMapComponentCount();
        // The loop stops at the first match.
        for (int i = 0; i < count && result == false; i++) {
          if (mapManager.Ms(i) == geomap) {
            result = true;
          }
        }
      }
    }
    return result;
  }

  public boolean isMapComponentLayer(com.luciad.lucy.map.m aMapComponent) {
    return (aMapComponent instanceof com.luciad.lucy.map.ai);
  }

  public com.luciad.lucy.map.W getMapComponent(com.luciad.lucy.map.ai aLucyMapPanel) {
    return aLucyMapPanel.dQn();
  }

  public boolean isLayerTreeControl(com.luciad.internal.lucy.map.af aLayerTreePanel) {
    // Matches by component name only; a component with a null name gives false.
    return "layerTreeControl".equals(aLayerTreePanel.getName());
  }

  public void encodeMapComponent(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.lucy.map.ai aLucyMapPanel, ALcyProperties aProps) throws IOException {
    com.luciad.lucy.map.W mapComponent = getMapComponent(aLucyMapPanel);
    com.luciad.internal.lucy.map.ar.e(mapComponent, aProps, aCodec);
  }

  public void decodeMapComponent(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.lucy.map.ai aLucyMapPanel, ALcyProperties aProps) throws IOException {
    com.luciad.lucy.map.W mapComponent = getMapComponent(aLucyMapPanel);
    com.luciad.internal.lucy.map.ar.k(mapComponent, aProps, aCodec);
  }

  /**
   * Stores a reference to the map component of the given panel under a key built from the keyPrefix.
   */
  public void saveMapComponentRef(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.lucy.map.ai aLucyMapPanel, ALcyProperties aProps) throws IOException {
    com.luciad.lucy.map.W mapComponent = getMapComponent(aLucyMapPanel);
    if (aCodec.canEncodeReference(mapComponent)) {
      // Nothing is written when rv returns false, and any earlier value under the key is left as
      // it is.
      aProps.putString(keyPrefix + MAP_COMPONENT_KEY, aCodec.encodeReference(mapComponent));
    }
  }

  /**
   * Loads the reference to the map component that is stored beneath the given keyPrefix.
   *
   * @return the referenced map component, or null if no reference is stored
   */
  public com.luciad.lucy.map.W loadMapComponentRef(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProps) throws IOException {
    Object value = null;
    // The key must be built the same way as in saveMapComponentRef. For example, prefix "left."
    // reads "left.mapComponent".
    String savedReference = aProps.getString(keyPrefix + MAP_COMPONENT_KEY, null);
    if (savedReference != null) {
      value = (com.luciad.lucy.map.W) aCodec.decodeReference(savedReference);
    }
    return (com.luciad.lucy.map.W) value;
  }

}
