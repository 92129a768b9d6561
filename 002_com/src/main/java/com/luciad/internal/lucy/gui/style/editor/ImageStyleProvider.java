/*
 * Supplies an ImageStyleEditor for layers painted by an ImagePainter, keying its properties by the
 * layer label followed by the prefix given at construction.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.painter.ImagePainter;

public class ImageStyleProvider implements StyleCustomizerFactory {

  private final String keyPrefix;
  private final ILcyLucyEnv env;

  public ImageStyleProvider(String aKeyPrefix, ILcyLucyEnv aEnv) {
    keyPrefix = aKeyPrefix;
    env = aEnv;
  }

  public boolean accepts(ILcdGXYLayer aLayer, String aLayerLabel, ILcdGXYEditor aEditor) {
    return aEditor instanceof ImagePainter;
  }

  /**
   * Returns a new editor on every call, titled with the given name.
   */
  public ILcyCustomizerPanel createEditor(ILcdGXYLayer aLayer, String aLayerLabel, String aName, ILcdGXYEditor aEditor) {
    return new ImageStyleEditor(aName, env, aLayerLabel + keyPrefix);
  }
}
