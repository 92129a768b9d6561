/*
 * Adds a single transparency slider for a painter whose layer has transparency turned on. accepts
 * checks the layer first and then the painter. createCustomizerPanel then builds a StyledPanel
 * with one labeled slider bound to the property "transparency" under the caller's prefix and the
 * prefix codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.internal.lucy.gui.properties.SliderMappings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.ILcdGLTransparencyCapable;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * Customizer provider with a transparency slider, for alpha capable painters on layers with transparency enabled.
 */
public class TransparencyCustomizerProvider implements PainterCustomizerProvider {
  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public TransparencyCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters ) {
    // Layers that are not transparency capable, and capable layers with transparency disabled, are
    // both rejected before the painters are examined.
    if ( !( aLayer instanceof ILcdGLTransparencyCapable && ( (ILcdGLTransparencyCapable) aLayer ).isTransparencyEnabled() ) ) {
      return false;
    }

    // Exactly one painter is accepted, and it must implement ILcdGLTransparencyAlphaCapable.
    return aPainters.length == 1 && aPainters[0] instanceof ILcdGLTransparencyAlphaCapable;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters ) {
    // Layer and painters are not used once accepts has passed.
    StyledPanel result = new StyledPanel( aName );
    // Linear mapping over 0.0 to 1.0, with 1.0 as the last argument; with prefix "p." and codec
    // "c." the key is "p.c.transparency".
    PropertySlider<Double> transparencySlider = new PropertySlider<>( SliderMappings.linearMapping( 0.0, 1.0 ), new TLcyProperties(),
                                                                      aPrefix + getPrefixCodec() + "transparency", null, 1.0 );
    result.addLabeledWidget( transparencySlider, TLcyLang.getString( "Transparency" ) );
    return result;
  }

  protected String getPrefixCodec() {
    return prefixCodec;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
