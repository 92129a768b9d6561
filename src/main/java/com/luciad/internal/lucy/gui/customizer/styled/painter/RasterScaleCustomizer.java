/*
 * Gives a scale-range widget for layers whose only painter provider is a FormatPainterProvider.
 * createCustomizerPanel collects default scales, with matching ids and labels, from the raster
 * scale provider and the layer's model, and appends an infinity scale. It then binds one
 * ScaleRangePropertyWidget to three keys under aPrefix + prefixSuffix and returns it wrapped in a
 * styled panel.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.format.FormatPainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.ScaleRangeUtil;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanelUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ScaleRangePropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.List;

public class RasterScaleCustomizer implements PainterProviderCustomizerFactory {
  private String prefixSuffix;
  private ILcyLucyEnv fLucyEnv;
  private RasterScaleProvider rasterScaleProvider;

  public RasterScaleCustomizer(String aPrefixCodec, RasterScaleProvider aRasterScaleProvider, ILcyLucyEnv aLucyEnv) {
    prefixSuffix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
    rasterScaleProvider = aRasterScaleProvider;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainterProvider... aPainterProviders) {
    // An empty array, or more than one provider, is rejected even if one of them is a
    // FormatPainterProvider.
    return aPainterProviders.length == 1 && aPainterProviders[0] instanceof FormatPainterProvider;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainterProvider... aPainterProviders) {
    StyledPanel result = new StyledPanel(aName);

    // These lists start empty and are passed to collectScales; whatever ends up in them becomes
    // the widget's ids and labels, in list order.
    List<String> ids = new ArrayList<String>();
    List<String> labels = new ArrayList<String>();


    double[] defaultScales = ScaleRangeUtil.collectScales(rasterScaleProvider, aLayer.getModel(), ids, labels);
    // The result of appendInfinityScale replaces the collected array, so the widget receives the
    // extended array.
    defaultScales = ScaleRangeUtil.appendInfinityScale(defaultScales);

    // The widget uses three keys, each built from aPrefix + prefixSuffix plus
    // "manualScalesActive", "lockedIndex" or "scaleRanges", and a fresh properties object.
    CustomizerPanelUtil.addWidget(result, new ScaleRangePropertyWidget(new TLcyProperties(),
                                                             aPrefix + prefixSuffix +
                                                             "manualScalesActive",
                                                             aPrefix + prefixSuffix +
                                                             "lockedIndex",
                                                             aPrefix + prefixSuffix +
                                                             "scaleRanges", defaultScales,
                                                             labels.toArray(new String[labels
                                                                                      .size()]),
                                                             ids.toArray(new String[ids.size()]),
                                                             fLucyEnv), true);

    // The panel holds only the scale-range widget added above.
    return result;
  }
}
