/*
 * Builds a composite customizer for a single TLcdGLPaintablePainter2, stacking an optional line
 * style section and an optional fill style section in one GridBagLayout column, with glue at the
 * end. Which sections appear depends on the painter's style providers. Each section is registered
 * as a child customizer of the composite and also displayed inside a titled panel. Both sections
 * read properties under the caller's prefix followed by the prefix codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.styled.painter.FillStyleCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.painter.LineStyleCustomizer;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Customizer provider for {@link TLcdGLPaintablePainter2} painters.
 * Customization is limited to:
 * <li/>the line style - only if the outline style provider is an {@link OutlineStyleProvider}.
 * <li/>the fill style - only if a fill style provider is set.
 */
public class PaintablePainter2CustomizerProvider implements PainterCustomizerProvider {

  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public PaintablePainter2CustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the codec for the prefix of this provider. The codec is appended to the prefix which is passed in when creating a panel.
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
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters ) {
    // Layer and prefix are ignored; only a single painter of type TLcdGLPaintablePainter2 is
    // accepted.
    return aPainters.length == 1 && aPainters[0] instanceof TLcdGLPaintablePainter2;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters ) {
    // Depends on accepts having returned true; an empty array or another painter type makes this
    // line throw.
    TLcdGLPaintablePainter2 painter = (TLcdGLPaintablePainter2) aPainters[0];
    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel( aName, new GridBagLayout() );

    // One column with horizontal weight 1 and vertical weight 0, starting at row 0; rows are added
    // by incrementing gridy.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    // Only an OutlineStyleProvider instance gets a line section; other providers, or null, are
    // skipped.
    if ( painter.getOutlineStyleProvider() instanceof OutlineStyleProvider) {
      LineStyleCustomizer lineStyleCustomizerPanel = new LineStyleCustomizer( aName + "line", getLucyEnv(), aPrefix + getPrefixCodec() );
      result.addCustomizerPanel( lineStyleCustomizerPanel, false );

      result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Line style" ), lineStyleCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
      // The two increments put a 5-pixel strut in row 1 and move the fill section to row 2.
      gbc.gridy++;
      result.add( Box.createVerticalStrut( 5 ), gbc );
      gbc.gridy++;
    }

    // A null fill style provider means no fill section is added.
    if (painter.getFillStyleProvider() != null) {
      FillStyleCustomizerPanel fillStyleCustomizerPanel = new FillStyleCustomizerPanel( aName + "fill", getLucyEnv(), aPrefix + getPrefixCodec() );
      result.addCustomizerPanel( fillStyleCustomizerPanel, false );

      result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Fill style" ), fillStyleCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    }

    // Weighty 1 lets the glue absorb extra vertical space, so the sections keep their preferred
    // height at the top.
    gbc.weighty = 1;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    result.add( Box.createGlue(), gbc );
    return result;
  }
}
