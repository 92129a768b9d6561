/*
 * Offers an image style editor panel for any layer whose style editor is a WMTS painter; the layer
 * itself plays no part in the check.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.gui.style.editor.ImageStyleEditor;
import com.luciad.internal.lucy.gui.style.editor.StyleCustomizerFactory;
import com.luciad.internal.ogc.wmts.client.gxy.WMTSPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

class WmtsCustomizerPanelFactory implements StyleCustomizerFactory {

  private final String keyPrefix;
  private final ILcyLucyEnv lucyEnvironment;

  public WmtsCustomizerPanelFactory(String aKeyPrefix, ILcyLucyEnv aLucyEnv) {
    keyPrefix = aKeyPrefix;
    lucyEnvironment = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aStyleUID, ILcdGXYEditor aEditor) {
    return aEditor instanceof WMTSPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aStyleUID, String aStyleDisplayName, ILcdGXYEditor aEditor) {
    // The editor's key prefix is the style UID followed by keyPrefix, so a UID of s. with
    // imagePainter. gives s.imagePainter.
    return new ImageStyleEditor(aStyleDisplayName, lucyEnvironment, aStyleUID + keyPrefix);
  }
}
