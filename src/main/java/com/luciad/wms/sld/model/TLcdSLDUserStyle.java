/*
 * A client-defined layer style holding an ordered list of feature type styles and a default flag.
 * Feature type styles are appended in call order and read back by index; none are removed or
 * checked for null. The flag starts false and is a plain setting, not checked against the layer's
 * other styles.
 */
package com.luciad.wms.sld.model;

import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer style defined by the client: the feature type styles that draw the layer.
 */
public class TLcdSLDUserStyle extends ALcdSLDLayerStyle {

  private final List<TLcdSLDFeatureTypeStyle> fFeatureTypeStyles = new ArrayList<>();
  private boolean fDefault;

  /**
   * Creates a user style without feature type styles.
   */
  public TLcdSLDUserStyle() {
  }

  /**
   * Returns whether this style is the layer's default style.
   */
  public boolean isDefault() {
    return fDefault;
  }

  public void setDefault(boolean aDefault) {
    fDefault = aDefault;
  }

  /**
   * Appends a feature type style.
   */
  public void addFeatureTypeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    fFeatureTypeStyles.add(aFeatureTypeStyle);
  }

  public int getFeatureTypeStyleCount() {
    return fFeatureTypeStyles.size();
  }

  public TLcdSLDFeatureTypeStyle getFeatureTypeStyle(int aIndex) {
    return fFeatureTypeStyles.get(aIndex);
  }
}
