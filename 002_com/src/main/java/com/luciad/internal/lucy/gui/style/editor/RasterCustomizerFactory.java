/*
 * Builds a raster style customizer for painters that are n instances. createPanel always makes a
 * RasterStylePanel; when the painter's color model is a TLcdIndexColorModel it adds a
 * ColorMapPanel and returns both as tabs, otherwise the style panel alone. The color map's level
 * format comes from getFormat, else from the color model, else the ColorMapPanel may create one
 * when the model descriptor allows it.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;
import com.luciad.format.raster.n;
import com.luciad.format.raster.p;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.text.Format;

/**
 * Default implementation of StyleCustomizerFactory to add a raster style panel and color map panel.
 */
public class RasterCustomizerFactory implements StyleCustomizerFactory {

  private String prefix;
  private ILcyLucyEnv fLucyEnv;
  private Format format;
  private boolean levelSwitch;

  public RasterCustomizerFactory(String aPrefix, ILcyLucyEnv aLucyEnv) {
    this(aPrefix, aLucyEnv, null);
  }

  public RasterCustomizerFactory(String aPrefix, ILcyLucyEnv aLucyEnv, Format aFormat) {
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    format = aFormat;
    // Assigned nowhere else, so the style panel never shows the level switch factor field.
    levelSwitch = false;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aBasePrefix, ILcdGXYPainter aStyler) {
    return (aStyler instanceof n);
  }

  /**
   * Returns the constructor's format whatever the arguments; since createPanel goes through this
   * public method, a subclass can supply a per-layer format.
   */
  public Format getFormat(ILcdGXYLayer aLayer, String aBasePrefix, String aName, ILcdGXYPainter... aPainters) {
    return format;
  }

  @Override
  public ILcyCustomizerPanel createPanel(ILcdGXYLayer aLayer, String aBasePrefix, String aName, ILcdGXYPainter aStyler) {
    RasterStylePanel basePanel = new RasterStylePanel(aName, fLucyEnv, aBasePrefix + prefix, levelSwitch);

    // getColorModel is read twice, once to test and once to cast.
    if (((n) aStyler).getColorModel() instanceof TLcdIndexColorModel) {
      TLcdIndexColorModel colorMap = (TLcdIndexColorModel) ((n) aStyler).getColorModel();
      Format colorMapFormats = getFormat(aLayer, aBasePrefix, aName, aStyler);
      // Fallback order: configured format, then one derived from the color map, then none.
      if (colorMapFormats == null){
          colorMapFormats = createColorFormat(colorMap);
      }
      ColorMapPanel mapPanel;
      if (colorMapFormats == null) {
        // With no format the boolean constructor is used; if supportsColorMap is also false,
        // ColorMapPanel sets no level format at all.
        boolean autoLevelFormat = supportsColorMap(aLayer.getModel());
        // Color map keys sit under the raster prefix followed by "colorModel.colorMap.".
        mapPanel = new ColorMapPanel(Language.getString("Colors"), fLucyEnv, aBasePrefix + prefix + "colorModel.colorMap.", autoLevelFormat);
      } else {
        mapPanel = new ColorMapPanel(Language.getString("Colors"), fLucyEnv, aBasePrefix + prefix + "colorModel.colorMap.", colorMapFormats);
      }
      TabbedCustomizerPanel panel = new TabbedCustomizerPanel(aName);
      panel.addCustomizerPanel(basePanel);
      panel.addCustomizerPanel(mapPanel);
      return panel;
    }
    return basePanel;
  }

  private static Format createColorFormat(TLcdIndexColorModel aColorMap) {
    p map = aColorMap.gdS();
    // A null from gdS means no derived format, so createPanel moves on to the automatic-format
    // decision.
    if (map != null) {
      return ColorMapFormats.createColorMapFormat(aColorMap, map);
    }
    return null;
  }

  private static boolean supportsColorMap(ILcdModel aContext) {
    ILcdModelDescriptor desc = aContext.getModelDescriptor();
    // Only bm or aQ descriptors can enable the automatic format, through their KH result; any
    // other descriptor gives false.
    if (desc instanceof bm) {
      bm mrsdesc = (bm) desc;
      return mrsdesc.KH();
    } else if (desc instanceof aQ) {
      aQ rawbindesc = (aQ) desc;
      return rawbindesc.KH();
    } else {
      return false;
    }
  }
}
