/*
 * Saves and restores the display settings of a WMTS painter as layer style properties. Each key is
 * the state id, then the key prefix, then a setting name. saveStyle and loadStyle act only when
 * the editor is a WMTS painter and do nothing otherwise.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.style.gxy.StyleCodec;
import com.luciad.internal.ogc.wmts.client.gxy.WMTSPainter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Properties handler for a WMTS painter when its located in a "keyPrefix" relative sub key.
 * Example:
 * <p/>
 * earthRasterPainter.brightness=...
 * earthRasterPainter.forcePainting=...
 * earthRasterPainter.outlineColor=...
 * earthRasterPainter.paintOutline=...
 * earthRasterPainter.startResolutionFactor=...
 * earthRasterPainter.stopResolutionFactor=...
 * earthRasterPainter.transparency=...
 * earthRasterPainter.contrast=...
 * <p/>
 * and "keyPrefix" is "earthRasterPainter."
 */
class WmtsPainterPropertyHandler implements StyleCodec {

  /**
   * In TLcyWMTSFormat this is imagePainter., so with state id s. the brightness is stored under
   * s.imagePainter.brightness.
   */
  private final String keyPrefix;

  /**
   * Creates a painter writer/reader for the given property base key.
   */
  public WmtsPainterPropertyHandler(String aKeyPrefix) {
    // The prefix is joined as it is, so it must end with its own separator, such as the dot in
    // imagePainter.
    keyPrefix = aKeyPrefix;
  }

  /**
   * Returns the key prefix used to write properties.
   */
  protected final String getKeyPrefix() {
    return keyPrefix;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aLayer, ILcdGXYEditor aEditor, String aStateId, ALcyProperties aProperties) {
    if (aEditor instanceof WMTSPainter) {
      writePainterProperties((WMTSPainter) aEditor, aStateId + getKeyPrefix(), aProperties);
    }
  }

  @Override
  public void loadStyle(ILcdGXYLayer aLayer, ILcdGXYEditor aEditor, String aStateId, ALcyProperties aProperties) {
    if (aEditor instanceof WMTSPainter) {
      readPainterProperties(aProperties, aStateId + getKeyPrefix(), (WMTSPainter) aEditor);
    }
  }

  /**
   * All eight settings are written each time, so a saved style holds the full set.
   */
  private void writePainterProperties(WMTSPainter aPainter, String aPrefix, ALcyProperties aProperties) {
    aProperties.setDouble(aPrefix + "brightness", aPainter.getBrightness());
    aProperties.setBoolean(aPrefix + "forcePainting", aPainter.isForcePainting());
    aProperties.setColor(aPrefix + "outlineColor", aPainter.getOutlineColor());
    aProperties.setBoolean(aPrefix + "paintOutline", aPainter.isPaintOutline());
    aProperties.setDouble(aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor());
    aProperties.setDouble(aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor());
    // Opacity is stored under the key transparency, and the reader uses the same key, so the two
    // must change together.
    aProperties.setFloat(aPrefix + "transparency", aPainter.getOpacity());
    aProperties.setDouble(aPrefix + "contrast", aPainter.getContrast());
  }

  private void readPainterProperties(ALcyProperties aProperties, String aPrefix, WMTSPainter aPainter) {
    // A missing key falls back to the painter's current value, so a partial or empty property set
    // leaves those settings unchanged.
    aPainter.setBrightness(aProperties.getDouble(aPrefix + "brightness", aPainter.getBrightness()));
    aPainter.setForcePainting(aProperties.getBoolean(aPrefix + "forcePainting", aPainter.isForcePainting()));
    aPainter.setOutlineColor(aProperties.getColor(aPrefix + "outlineColor", aPainter.getOutlineColor()));
    aPainter.setPaintOutline(aProperties.getBoolean(aPrefix + "paintOutline", aPainter.isPaintOutline()));
    aPainter.setStartResolutionFactor(aProperties.getDouble(aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor()));
    aPainter.setStopResolutionFactor(aProperties.getDouble(aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor()));

    aPainter.setOpacity(aProperties.getFloat(aPrefix + "transparency", aPainter.getOpacity()));
    aPainter.setContrast(aProperties.getDouble(aPrefix + "contrast", aPainter.getContrast()));
  }

}
