/*
 * Offers an IconStyleCustomizerPanel for a single TLcdGLIconPainter2, keyed under the caller's
 * prefix followed by this provider's prefix codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

/**
 * Customizer provider for {@link TLcdGLIconPainter2} painters, using an {@link IconStyleCustomizerPanel}.
 */
public class IconPainterSimpleCustomizerProvider implements PainterCustomizerProvider {
  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public IconPainterSimpleCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters ) {
    // Accepts exactly the same painters as IconPainterCustomizerProvider; layer and prefix are not
    // consulted.
    return aPainters.length == 1 && aPainters[0] instanceof TLcdGLIconPainter2;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters ) {
    // Painters are not inspected; the panel only receives the name, the Lucy environment and the
    // combined prefix.
    return new IconStyleCustomizerPanel( aName, fLucyEnv, aPrefix + prefixCodec );
  }
}
