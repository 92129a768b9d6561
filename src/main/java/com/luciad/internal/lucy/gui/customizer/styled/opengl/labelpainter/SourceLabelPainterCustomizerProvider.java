/*
 * Extends the texture font label customizer for painters that are also a FeatureLabelPainter. The
 * superclass creates the panel by calling the overridden createPanel and adds the label style
 * rows. This class then adds label content settings under the same prefix and codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterCustomizers;
import com.luciad.internal.lucy.map.opengl.FeatureLabelPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;

/**
 * Customizer provider for texture font label painters that are a {@link FeatureLabelPainter}.
 */
public class SourceLabelPainterCustomizerProvider extends TextureFontLabelPainterCustomizerProvider {

  public SourceLabelPainterCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    super( aPrefixCodec, aLucyEnv );
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLLabelPainter... aLabelPainters ) {
    // Both checks apply to the same single painter, so it must be both a
    // TLcdGLTextureFontLabelPainter and a FeatureLabelPainter.
    return super.accepts( aLayer, aPrefix, aLabelPainters ) && aLabelPainters.length == 1 && aLabelPainters[0] instanceof FeatureLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLLabelPainter... aLabelPainters ) {
    ILcyCustomizerPanel result = super.createCustomizerPanel( aLayer, aPrefix, aName, aLabelPainters );
    // Content rows go after the style rows the superclass added; the cast holds because
    // createPanel returns a StyledPanel.
    LabelPainterCustomizers.addLabelContent( getLucyEnv(), aPrefix, getPrefixCodec(), (StyledPanel) result );
    return result;
  }

  @Override
  protected StyledPanel createPanel( String aName ) {
    // Invoked by the superclass createCustomizerPanel, so overriding it changes the panel that
    // every row is added to.
    return LabelPainterCustomizers.createFeatureLabelPanel( aName );
  }
}
