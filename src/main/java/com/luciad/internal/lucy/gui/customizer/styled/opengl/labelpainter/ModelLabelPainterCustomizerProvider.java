/*
 * Extends the texture font label customizer for painters that are also an ExpressionLabelPainter.
 * The superclass builds the panel through the overridden createPanel and adds the label style
 * rows. This class then appends label placement settings taken from the layer's model.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterCustomizers;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;

public class ModelLabelPainterCustomizerProvider extends TextureFontLabelPainterCustomizerProvider {

  public ModelLabelPainterCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    super( aPrefixCodec, aLucyEnv );
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLLabelPainter... aLabelPainters ) {
    // The superclass already requires exactly one TLcdGLTextureFontLabelPainter, so the single
    // painter must be of both types.
    return super.accepts( aLayer, aPrefix, aLabelPainters ) && aLabelPainters.length == 1 && aLabelPainters[0] instanceof ExpressionLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLLabelPainter... aLabelPainters ) {
    ILcyCustomizerPanel result = super.createCustomizerPanel( aLayer, aPrefix, aName, aLabelPainters );
    // The cast holds because the superclass returns the StyledPanel made by createPanel; aLayer
    // must not be null because its model is read.
    LabelPainterCustomizers.addLabelPlacement( getLucyEnv(), aLayer.getModel(), aPrefix, getPrefixCodec(), (StyledPanel) result );
    return result;
  }

  @Override
  protected StyledPanel createPanel( String aName ) {
    // Called from the superclass createCustomizerPanel before the style rows are added.
    return LabelPainterCustomizers.createExpressionLabelPanel( aName );
  }
}
