/*
 * Customizes data-object polygon label painters on top of the polygon customizer. A painter is
 * accepted only if it is both a TLcdGXYPolygonLabelPainter and a
 * TLcdGXYDataObjectPolygonLabelPainter. The parent's createCustomizerPanel calls the overridden
 * newPanel, so the panel is an expression label panel holding the default label style, and label
 * placement controls from the layer's model are then added to it.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYDataObjectPolygonLabelPainter</code>.
 * Adds label placement options to the default label style panel.
 */
public class DataObjectPolygonLabelPainterCustomizer extends PolygonLabelPainterCustomizer {

  public DataObjectPolygonLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    return super.accepts(aLayer, aPrefix, aLabelPainter) && aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aLabelPainter);

    // The cast holds because the parent returns the StyledPanel built by newPanel, and aLayer must
    // be non-null since its model is read.
    LabelPainterCustomizers.addLabelPlacement(getLucyEnv(), aLayer.getModel(), aPrefix,
                                              getPrefixCodec(), (StyledPanel) result);
    return result;
  }

  @Override
  protected StyledPanel newPanel(String aName) {
    return LabelPainterCustomizers.createExpressionLabelPanel(aName);
  }
}
