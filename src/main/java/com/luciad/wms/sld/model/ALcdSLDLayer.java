/*
 * Base of the styled layer descriptor layers: a settable name and an ordered, mutable list of
 * styles. Styles are appended in call order and read back by index. Duplicates are allowed, and
 * removal drops only the first entry that equals the given style.
 */
package com.luciad.wms.sld.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a styled layer descriptor: its name and its styles.
 */
public abstract class ALcdSLDLayer {

  private final List<ALcdSLDLayerStyle> fLayerStyles = new ArrayList<>();
  private String fName;

  /**
   * Returns the name of the layer.
   */
  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }

  public int getLayerStyleCount() {
    return fLayerStyles.size();
  }

  public ALcdSLDLayerStyle getLayerStyle(int aIndex) {
    return fLayerStyles.get(aIndex);
  }

  /**
   * Appends a style.
   */
  public void addLayerStyle(ALcdSLDLayerStyle aLayerStyle) {
    fLayerStyles.add(aLayerStyle);
  }

  /**
   * Removes the given style, if this layer holds it.
   */
  public void removeLayerStyle(ALcdSLDLayerStyle aLayerStyle) {
    fLayerStyles.remove(aLayerStyle);
  }
}
