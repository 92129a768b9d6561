/*
 * Offers an IconPainterCustomizerPanel for a single TLcdGLIconPainter2, keyed under the caller's
 * prefix followed by this provider's prefix codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

/**
 * Customizer provider for {@link TLcdGLIconPainter2} painters, using an {@link IconPainterCustomizerPanel}.
 */
public class IconPainterCustomizerProvider implements PainterCustomizerProvider {
  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public IconPainterCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters ) {
    // Layer and prefix are ignored; there must be exactly one painter, and it must be a
    // TLcdGLIconPainter2.
    return aPainters.length == 1 && aPainters[0] instanceof TLcdGLIconPainter2;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters ) {
    // The painters are not passed on; with prefix "p." and codec "c." the panel's keys start with
    // "p.c.".
    return new IconPainterCustomizerPanel( aName, fLucyEnv, aPrefix + prefixCodec );
  }
}
