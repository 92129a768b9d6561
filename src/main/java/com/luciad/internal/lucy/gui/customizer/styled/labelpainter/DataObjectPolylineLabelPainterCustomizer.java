/*
 * Customizes data-object polyline label painters on top of PolylineLabelPainterCustomizer. A
 * painter is accepted only when the parent accepts it and it is also a
 * TLcdGXYDataObjectPolylineLabelPainter. The panel comes from the parent's createCustomizerPanel,
 * and label placement controls built from the layer's model are then appended to it.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYDataObjectPolylineLabelPainter</code>.
 * Adds label placement options to the label style panel.
 */
public class DataObjectPolylineLabelPainterCustomizer extends PolylineLabelPainterCustomizer {

  public DataObjectPolylineLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    return super.accepts(aLayer, aPrefix, aLabelPainter) && aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aLabelPainter);

    // The cast assumes the parent's panel is a StyledPanel, and any other type throws a
    // ClassCastException. aLayer must be non-null since its model is read here.
    LabelPainterCustomizers.addLabelPlacement(getLucyEnv(), aLayer.getModel(), aPrefix,
                                              getPrefixCodec(), (StyledPanel) result);
    return result;
  }

  @Override
  protected StyledPanel newPanel(String aName) {
    // Supplies an expression label panel, which the parent starts from if it creates its panel
    // through newPanel.
    return LabelPainterCustomizers.createExpressionLabelPanel(aName);
  }
}
