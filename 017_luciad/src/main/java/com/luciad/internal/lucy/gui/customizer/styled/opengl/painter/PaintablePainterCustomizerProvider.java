/*
 * Builds a composite customizer for a single TLcdGLPaintablePainter, with an optional line style
 * section and an optional fill style section stacked vertically in a GridBagLayout. accepts
 * decides whether createCustomizerPanel may be called, and createCustomizerPanel inspects the
 * painter to choose which sections to add. Each section is registered as a child customizer panel
 * of the composite and also shown inside a titled panel. Both sections read properties under the
 * same prefix: the caller's prefix plus the prefix codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.styled.painter.FillStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.LineStyleCustomizer;
import com.luciad.internal.lucy.opengl.OutlineStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Customizer provider for TLcdGLPaintablePainter painters.
 * Customization is limited to the outline (line) style, if it is an {@link OutlineStyle}, and the fill style, if one is set.
 */
public class PaintablePainterCustomizerProvider implements PainterCustomizerProvider {

  private String prefixCodec;
  private ILcyLucyEnv fLucyEnv;

  public PaintablePainterCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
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
    // Layer and prefix are ignored; only a single painter of type TLcdGLPaintablePainter is
    // accepted.
    return aPainters.length == 1 && aPainters[0] instanceof TLcdGLPaintablePainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters ) {
    // Requires accepts to have returned true: with no painters this throws
    // ArrayIndexOutOfBoundsException, and with another painter type it throws ClassCastException.
    TLcdGLPaintablePainter painter = (TLcdGLPaintablePainter) aPainters[0];
    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel( aName, new GridBagLayout() );

    // A single column with full horizontal weight and zero vertical weight, so sections keep their
    // preferred height; gridy advances as rows are added.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    // A line section appears only when the outline style is an OutlineStyle; any other outline
    // style, or none, gives no line section.
    if ( painter.getOutlineStyle() instanceof OutlineStyle) {
      LineStyleCustomizer lineStyleCustomizerPanel = new LineStyleCustomizer( aName + "line", getLucyEnv(), aPrefix + getPrefixCodec() );
      result.addCustomizerPanel( lineStyleCustomizerPanel, false );

      result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Line style" ), lineStyleCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
      // Moves below the line section, adds a 5-pixel spacer row, then moves again so the fill
      // section lands in row 2.
      gbc.gridy++;
      result.add( Box.createVerticalStrut( 5 ), gbc );
      gbc.gridy++;
    }

    // Without a fill style no fill section is added; if neither condition holds, the composite
    // contains only the glue.
    if (painter.getFillStyle() != null) {
      FillStyleCustomizer fillStyleCustomizerPanel = new FillStyleCustomizer( aName + "fill", getLucyEnv(), aPrefix + getPrefixCodec() );
      result.addCustomizerPanel( fillStyleCustomizerPanel, false );

      result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Fill style" ), fillStyleCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    }

    gbc.weighty = 1;
    // Zero is the value of GridBagConstraints.REMAINDER; with weighty 1 the glue takes the extra
    // vertical space.
    gbc.gridheight = 0;
    result.add( Box.createGlue(), gbc );
    return result;
  }
}
