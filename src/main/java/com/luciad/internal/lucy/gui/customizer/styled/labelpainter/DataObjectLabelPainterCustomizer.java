/*
 * Customizes data-object label painters by extending the base label style panel. The base
 * createCustomizerPanel calls the overridden newPanel, so the panel starts as an expression label
 * panel. It then receives the default label style, and after that gets label placement controls
 * built from the layer's model.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

/**
 * <code>LabelPainterCustomizer</code> for <code>TLcdGXYDataObjectLabelPainter</code>.
 * Adds label placement options to the default label style panel.
 */
public class DataObjectLabelPainterCustomizer extends BaseLabelPainterCustomizer {

  public DataObjectLabelPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYLabelPainter aLabelPainter) {
    // Both checks must pass, so only TLcdGXYDataObjectLabelPainter instances that the base also
    // accepts are taken.
    return super.accepts(aLayer, aPrefix, aLabelPainter) && aLabelPainter instanceof TLcdGXYDataObjectLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYLabelPainter aLabelPainter) {
    ILcyCustomizerPanel result = super.createCustomizerPanel(aLayer, aPrefix, aName, aLabelPainter);

    // Runs after the default style has been added. The cast holds because the base returns the
    // StyledPanel created by newPanel, and aLayer must be non-null since its model is read here.
    LabelPainterCustomizers.addLabelPlacement(getLucyEnv(), aLayer.getModel(), aPrefix,
                                              getPrefixCodec(), (StyledPanel) result);
    return result;
  }

  @Override
  protected StyledPanel newPanel(String aName) {
    return LabelPainterCustomizers.createExpressionLabelPanel(aName);
  }
}
