/*
 * Customizes featured label painters by extending the base label style panel. It accepts only
 * painters that pass the base TLcdGXYLabelPainter check and are also TLcdGXYFeaturedLabelPainter
 * instances. Because the base createCustomizerPanel calls the overridden newPanel, the panel
 * starts as a feature label panel, receives the default label style and then gets label content
 * controls.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYFeaturedLabelPainter</code>.
 * Adds label content options to the default label style panel.
 */
public class FeaturedLabelPainterCustomizer extends BaseLabelPainterCustomizer {

  public FeaturedLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    return super.accepts(aLayer, aPrefix, aLabelPainter) &&
           aLabelPainter instanceof TLcdGXYFeaturedLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aLabelPainter);
    // Label content is added after the default style. The cast holds because the base returns the
    // StyledPanel created by newPanel.
    LabelPainterCustomizers.addLabelContent(getLucyEnv(), aPrefix,
                                            getPrefixCodec(), (StyledPanel) result);
    return result;
  }

  @Override
  protected StyledPanel newPanel(String aName) {
    // Returning a feature label panel here, rather than a plain StyledPanel, sets the panel type
    // that the base fills in.
    return LabelPainterCustomizers.createFeatureLabelPanel(aName);
  }
}
