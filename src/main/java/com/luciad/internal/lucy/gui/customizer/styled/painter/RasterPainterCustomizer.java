/*
 * Builds customizers for raster painters. Every accepted painter gets a PainterPropertiesPanel.
 * When the painter's color model is a TLcdIndexColorModel, a color map panel is added and both are
 * returned as tabs. The level format for the color map is chosen in order: getLevelFormat, then a
 * format derived from the color model's converter. Failing both, the color map panel is asked for
 * an altitude format when the layer's model is an elevation raster.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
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
 * Customizer panel for raster painters.
 */
public class RasterPainterCustomizer implements PainterCustomizerFactory {
  /**
   * Accepts any ILcdRasterPainter. The level switch factor field is shown only when the
   * includeLevelSwitchFactor constructor asks for it.
   */
  private String prefixSuffix;
  private ILcyLucyEnv fLucyEnv;
  /**
   * Null unless the Format constructor got a non-null value; getLevelFormat returns it.
   */
  private Format levelFormat;
  private boolean includeLevelSwitchFactor;

  public RasterPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    this(aPrefixCodec, aLucyEnv, null);
  }

  public RasterPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv, Format aColorChooserLevelFormat) {
    prefixSuffix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
    levelFormat = aColorChooserLevelFormat;
    // The boolean constructor delegates here with a null format and then overwrites this flag, so
    // a level format and the level switch factor are never both set by constructors.
    includeLevelSwitchFactor = false;
  }

  public RasterPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv, boolean aIncludeLevelSwitchFactor) {
    this(aPrefixCodec, aLucyEnv, null);
    includeLevelSwitchFactor = aIncludeLevelSwitchFactor;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    return aPainter instanceof ILcdRasterPainter;
  }

  /**
   * All arguments are ignored and the constructor value is returned; being public and non-final,
   * it can be overridden to choose a format per layer or painter.
   */
  public Format getLevelFormat(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter... aPainters) {
    return levelFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter) {
    // Built in both outcomes; the key prefix is aPrefix + prefixSuffix.
    PainterPropertiesPanel painterCustomizerPanel = new PainterPropertiesPanel(aName, fLucyEnv, aPrefix + prefixSuffix, includeLevelSwitchFactor);

    // Only indexed color models get a color map tab; any other model skips to the plain properties
    // panel.
    if (((ILcdRasterPainter) aPainter).getColorModel() instanceof TLcdIndexColorModel) {
      TLcdIndexColorModel colorModel = (TLcdIndexColorModel) ((ILcdRasterPainter) aPainter).getColorModel();
      // A format returned by getLevelFormat takes precedence, and the converter-based format is
      // tried only when it is null.
      Format levelFormat = getLevelFormat(aLayer, aPrefix, aName, aPainter);
      if (levelFormat == null) levelFormat = createLevelFormat(colorModel);
      // The color map keys end in "colorModel.colorMap."; with aPrefix "r." and suffix "p." they
      // start with "r.p.colorModel.colorMap.". If no format was found and the model is not an
      // elevation raster, that panel applies no level format of its own.
      ColorMapCustomizerPanel colorModelCustomizerPanel = levelFormat == null ?
                                                          new ColorMapCustomizerPanel(TLcyLang.getString("Colors"), fLucyEnv,
                                                                                      aPrefix + prefixSuffix + "colorModel." + "colorMap.", isElevationModel(aLayer.getModel())) :
                                                          new ColorMapCustomizerPanel(TLcyLang.getString("Colors"), fLucyEnv,
                                                                                      aPrefix + prefixSuffix + "colorModel." + "colorMap.", levelFormat);

      // The painter properties tab is added first and the color map tab second.
      TLcyCompositeCustomizerTabbedPane result = new TLcyCompositeCustomizerTabbedPane(aName);
      result.addCustomizerPanel(painterCustomizerPanel);
      result.addCustomizerPanel(colorModelCustomizerPanel);
      return result;
    }
    else {
      return painterCustomizerPanel;
    }
  }

  /**
   * Returns null when the color model has no converter; the caller then falls back to the
   * elevation check.
   */
  private static Format createLevelFormat(TLcdIndexColorModel aColorModel) {
    ILcdRasterValueConverter converter = aColorModel.getConverter();
    if (converter != null) {
      return ColorMapFormatFactory.createFormat(aColorModel, converter);
    }
    return null;
  }

  /**
   * Both single-level and multilevel raster descriptors report their elevation flag; any other
   * descriptor counts as not elevation.
   */
  private static boolean isElevationModel(ILcdModel aModel) {
    ILcdModelDescriptor model_descriptor = aModel.getModelDescriptor();
    if (model_descriptor instanceof TLcdRasterModelDescriptor) {
      return ((TLcdRasterModelDescriptor) model_descriptor).isElevation();
    }
    else if (model_descriptor instanceof TLcdMultilevelRasterModelDescriptor) {
      return ((TLcdMultilevelRasterModelDescriptor) model_descriptor).isElevation();
    }
    else {
      return false;
    }
  }
}
