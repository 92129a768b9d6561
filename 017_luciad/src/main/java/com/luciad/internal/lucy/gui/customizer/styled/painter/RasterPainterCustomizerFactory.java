/*
 * Builds the settings panels for multilevel raster painters. accepts decides whether this factory
 * applies to a painter. createCustomizerPanel always creates a painter panel, and adds a
 * color-model tab in a tabbed pane only when the painter's color model is an index color model.
 * Property keys join the caller's prefix and the stored prefix, so each panel writes under its own
 * key namespace.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.text.Format;

/**
 * <p>Factory for creating the raster painter customizers.</p>
 */
public class RasterPainterCustomizerFactory implements PainterCustomizerFactory {

  private String propertyPrefix;
  private ILcyLucyEnv fLucyEnv;
  private boolean includeLevelSwitchFactor;
  private Format colorChooserLevelFormat;

  /**
   * Passes a null level format, so the color tab is built from the model's elevation flag instead
   * of a level format.
   */
  public RasterPainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv, boolean aIncludeLevelSwitchFactor) {
    this(aPrefixCodec, aLucyEnv, aIncludeLevelSwitchFactor, null);
  }

  public RasterPainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv, boolean aIncludeLevelSwitchFactor, Format aColorChooserLevelFormat) {
    this.propertyPrefix = aPrefixCodec;
    this.fLucyEnv = aLucyEnv;
    this.includeLevelSwitchFactor = aIncludeLevelSwitchFactor;
    this.colorChooserLevelFormat = aColorChooserLevelFormat;
  }

  /**
   * Ignores all arguments and returns the format given at construction. A null result selects the
   * elevation-based color panel in createCustomizerPanel.
   */
  public Format getLevelFormat(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter... aPainters) {
    return colorChooserLevelFormat;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // Only the painter type is checked; the layer and prefix play no part.
    return aPainter instanceof TLcdMultilevelRasterPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix,
                                                                        String aName, ILcdGXYPainter aPainter) {
    PainterCustomizerPanel painterCustomizerPanel = new PainterCustomizerPanel(aName, fLucyEnv, aPrefix + propertyPrefix, includeLevelSwitchFactor);
    ColorModelCustomizerPanel colorModelCustomizerPanel = null;
    // Painters without an index color model get no color tab and fall through to the plain painter
    // panel.
    if (aPainter instanceof ILcdRasterPainter && ((ILcdRasterPainter) aPainter).getColorModel() instanceof TLcdIndexColorModel) {
      // Paint Model colors Panel
      Format levelFormat = getLevelFormat(aLayer, aPrefix, aName, aPainter);
      // With no level format, the key prefix gains an extra "colorMap." segment. For example,
      // "layer." + "raster." becomes "layer.raster.colorModel.colorMap.".
      colorModelCustomizerPanel = levelFormat == null ? new ColorModelCustomizerPanel(TLcyLang.getString("Colors"), fLucyEnv, aPrefix + propertyPrefix + "colorModel." + "colorMap.", isElevationModel(aLayer.getModel()))
                                                      : new ColorModelCustomizerPanel(TLcyLang.getString("Colors"), fLucyEnv, aPrefix + propertyPrefix + "colorModel.", levelFormat);
    }
    if (colorModelCustomizerPanel != null) {
      TLcyCompositeCustomizerTabbedPane result = new TLcyCompositeCustomizerTabbedPane(aName);
      result.addCustomizerPanel(painterCustomizerPanel);
      result.addCustomizerPanel(colorModelCustomizerPanel);
      return result;
    } else {
      return painterCustomizerPanel;
    }
  }

  /**
   * Only the two raster descriptor types report elevation. Any other descriptor, including a null
   * one, yields false.
   */
  private static boolean isElevationModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof TLcdRasterModelDescriptor) {
      return ((TLcdRasterModelDescriptor) modelDescriptor).isElevation();
    }
    if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
      return ((TLcdMultilevelRasterModelDescriptor) modelDescriptor).isElevation();
    }
    return false;
  }
}
