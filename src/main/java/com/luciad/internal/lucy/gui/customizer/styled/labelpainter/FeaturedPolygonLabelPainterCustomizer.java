/*
 * Customizes featured polygon label painters on top of the polygon customizer. A painter must be
 * both a TLcdGXYPolygonLabelPainter and a TLcdGXYFeaturedPolygonLabelPainter. The parent's
 * createCustomizerPanel calls the overridden newPanel, so the result is a feature label panel
 * holding the default label style, and label content controls are then appended to it. Unlike the
 * placement customizers, this path reads no layer model.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFeaturedPolygonLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYFeaturedPolygonLabelPainter</code>.
 * Adds label content options to the default label style panel.
 */
public class FeaturedPolygonLabelPainterCustomizer extends PolygonLabelPainterCustomizer {

  public FeaturedPolygonLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    return super.accepts(aLayer, aPrefix, aLabelPainter) &&
           aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aLabelPainter);
    // The cast holds because the parent returns the StyledPanel made by newPanel.
    LabelPainterCustomizers.addLabelContent(getLucyEnv(), aPrefix,
                                            getPrefixCodec(), (StyledPanel) result);
    return result;
  }

  @Override
  protected StyledPanel newPanel(String aName) {
    return LabelPainterCustomizers.createFeatureLabelPanel(aName);
  }
}
