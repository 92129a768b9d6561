/*
 * Supplies a TransparencyBrightnessEditor for layers painted by an EarthPainter. It keys
 * properties by the layer label followed by the prefix given at construction.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

public class TransparencyBrightnessProvider implements StyleCustomizerFactory {

  private String keyPrefix;

  public TransparencyBrightnessProvider(String aQuantityPrefix) {
    keyPrefix = aQuantityPrefix;
  }

  public boolean accepts(ILcdGXYLayer aLayer, String aLayerLabel, ILcdGXYEditor aEditor) {
    return aEditor instanceof com.luciad.earth.view.gxy.EarthPainter;
  }

  public ILcyCustomizerPanel createEditor(ILcdGXYLayer aLayer, String aLayerLabel, String aName, ILcdGXYEditor aEditor) {
    // The layer label comes before the prefix; for example, "L1" and "earth." give keys such as
    // "L1earth.transparency".
    return new TransparencyBrightnessEditor(aName, aLayerLabel + keyPrefix);
  }

  protected String getKeyPrefix() {
    return keyPrefix;
  }
}
