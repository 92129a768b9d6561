package com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterCustomizers;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

/**
 * Customizer provider for the {@link TLcdGLTextureFontLabelPainter}. This provider is also
 * the superclass of the more specific label painter customizer providers.
 */
public class TextureFontLabelPainterCustomizerProvider implements LabelPainterCustomizerProvider {

  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  /**
   * The prefix codec is passed unchanged to every addLabelStyle call; subclasses read both values
   * through the getters.
   */
  public TextureFontLabelPainterCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the codec for the prefix of this provider.
   *
   * @return the prefix codec.
   */
  protected String getPrefixCodec() {
    return prefixCodec;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLLabelPainter... aLabelPainters ) {
    // Accepts exactly one painter. An empty array returns false rather than failing on index 0,
    // and the layer and prefix are ignored.
    return aLabelPainters.length == 1 && aLabelPainters[0] instanceof TLcdGLTextureFontLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLLabelPainter... aLabelPainters ) {
    // Goes through the overridable createPanel so subclasses can supply a specialised panel that
    // still receives the common style rows.
    StyledPanel result = createPanel( aName );
    // The flags choose which label style options are shown; their order must match the
    // addLabelStyle signature.
    LabelPainterCustomizers.addLabelStyle( fLucyEnv, aPrefix, getPrefixCodec(), result, true, true, true, false, false, false, true, true, true, false );
    return result;
  }

  /**
   * Creates the panel for this customizer provider.
   * @param aName the name of the panel.
   * @return the panel of this customizer.
   */
  protected StyledPanel createPanel( String aName ) {
    return new StyledPanel( aName);
  }
}
