/*
 * Keeps the descriptor's layers in an ordered, growable list: layers are appended in call order,
 * duplicates and null included, and read back by position from 0 to getLayerCount() minus one.
 */
package com.luciad.wms.sld.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A styled layer descriptor: the layers a map shows, each with its styles.
 */
public class TLcdSLDStyledLayerDescriptor {

  private final List<ALcdSLDLayer> fLayers = new ArrayList<>();

  /**
   * Creates a descriptor without layers.
   */
  public TLcdSLDStyledLayerDescriptor() {
  }

  public int getLayerCount() {
    return fLayers.size();
  }

  public ALcdSLDLayer getLayer(int aIndex) {
    return fLayers.get(aIndex);
  }

  /**
   * Appends a layer.
   */
  public void addLayer(ALcdSLDLayer aLayer) {
    fLayers.add(aLayer);
  }
}
