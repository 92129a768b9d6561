/*
 * Builds the style customizer for raster painters. createEditor always makes a RasterStylePanel.
 * When the painter is a RasterPainter whose color model is a MappedColorModel, it also adds a
 * ColorMapPanel, and the two are shown as tabs. Property keys are the layer label, then the
 * quantity prefix, then a per-panel suffix.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.format.raster.AbstractRasterPainter;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.RasterPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.MappedColorModel;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.text.Format;

/**
 * Provides the style customizer for raster painters, with an extra color map tab
 * when the painter uses a color model backed by a color map.
 */
public class ColorMapStyleProvider
    implements StyleCustomizerFactory {

  private String keyPrefix;
  private ILcyLucyEnv fLucyEnv;
  /**
   * Optional number format for the color map panel; null when the three-argument constructor is
   * used.
   */
  private Format format;
  private boolean enabled;

  public ColorMapStyleProvider(String aQuantityPrefix, ILcyLucyEnv aLucyEnv, boolean aEnabled) {
    this(aQuantityPrefix, aLucyEnv, aEnabled, null);
  }

  public ColorMapStyleProvider(String aQuantityPrefix, ILcyLucyEnv aLucyEnv, boolean aEnabled, Format aFormat) {
    keyPrefix = aQuantityPrefix;
    fLucyEnv = aLucyEnv;
    enabled = aEnabled;
    format = aFormat;
  }

  /**
   * Ignores its arguments and returns the format given at construction. Its null result decides
   * which ColorMapPanel constructor createEditor uses.
   */
  public Format getFormat(ILcdGXYLayer aLayer, String aLayerLabel, String aName, ILcdGXYEditor... aEditors) {
    return format;
  }

  /**
   * Accepts any AbstractRasterPainter, but createEditor adds the color map tab only for a
   * RasterPainter.
   */
  public boolean accepts(ILcdGXYLayer aLayer, String aLayerLabel, ILcdGXYEditor aEditor) {
    return aEditor instanceof AbstractRasterPainter;
  }

  public ILcyCustomizerPanel createEditor(ILcdGXYLayer aLayer, String aLayerLabel, String aName, ILcdGXYEditor aEditor) {
    RasterStylePanel panel = new RasterStylePanel(aName, fLucyEnv, aLayerLabel + keyPrefix, enabled);
    ColorMapPanel colorMapPanel = null;
    // The color map tab is made only when the painter is a RasterPainter with a MappedColorModel;
    // in every other case colorMapPanel stays null.
    if (aEditor instanceof RasterPainter && ((RasterPainter) aEditor).getColorModel() instanceof MappedColorModel) {
      Format layerFormat = getFormat(aLayer, aLayerLabel, aName, aEditor);
      // With no format, the panel gets the model's fixed-precision flag and keys ending in
      // "colorModel.colorMap.". For example, label "L1" and prefix "raster." give
      // "L1raster.colorModel.colorMap.". With a format, keys end in "colorModel." instead.
      if (layerFormat == null) {
        colorMapPanel = new ColorMapPanel(
            Language.getString("Colors"),
            fLucyEnv,
            aLayerLabel + keyPrefix + "colorModel.colorMap.",
            isFixedPrecision(aLayer.getModel())
        );
      } else {
        colorMapPanel = new ColorMapPanel(
            Language.getString("Colors"),
            fLucyEnv,
            aLayerLabel + keyPrefix + "colorModel.",
            layerFormat
        );
      }
    }

    ILcyCustomizerPanel customizerPanel;
    // With a color map there are two tabs, style first and colors second; otherwise the plain
    // style panel is returned.
    if (colorMapPanel != null) {
      TabbedCustomizerPanel tabbed = new TabbedCustomizerPanel(aName);
      tabbed.addCustomizerPanel(panel);
      tabbed.addCustomizerPanel(colorMapPanel);
      customizerPanel = tabbed;
    } else {
      customizerPanel = panel;
    }
    return customizerPanel;
  }

  /**
   * Reads the flag from either raster descriptor type and returns false for any other descriptor.
   */
  private static boolean isFixedPrecision(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDesc = aModelContext.getModelDescriptor();
    if (modelDesc instanceof RasterModelDescriptor) {
      return ((RasterModelDescriptor) modelDesc).isFixedPrecision();
    } else if (modelDesc instanceof MultilevelRasterModelDescriptor) {
      return ((MultilevelRasterModelDescriptor) modelDesc).isFixedPrecision();
    }
    return false;
  }
}
