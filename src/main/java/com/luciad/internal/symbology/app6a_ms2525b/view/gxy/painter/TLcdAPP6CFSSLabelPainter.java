/*
 * Builds one label for FSS symbols: the fixed text "FSS" followed by the unique designation,
 * placed to the right at row 0. The font is scaled from the style's symbol size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Label painter for APP6 FSS symbols.
 */
class TLcdAPP6CFSSLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  /**
   * The logger is taken under the X label painter's class name, so messages from this painter
   * appear under that name.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdAPP6CXLabelPainter.class.getName() );

  TLcdAPP6CFSSLabelPainter() {
    super( new FssLabelLayout() );
    setLogger( sLogger );
  }

  private static class FssLabelLayout extends LabelLayout {
    /**
     * The two fields are joined with the single-space separator, for example "FSS" and "A1" give
     * "FSS A1".
     */
    private static final LabelRule[] labelRules = {
            new LabelRule( new LabelField[] { LabelField.fixed( "FSS"), LabelField.withDefault( "UniqueDesignation" ) }, " ",
                           new LabelPlacement( Alignment.RIGHT, 0 ) )
    };

    public FssLabelLayout() {
      super( 1, 0.8, 1.0, 0, labelRules );
    }

    @Override
    protected Font getLabelFont(Graphics aGraphics) {
      ILinSymbologyStyle style = getStyle();
      // Font size grows linearly with the symbol size: 18 points at symbol size 64, 9 at 32.
      return LabelUtil.getFont(aGraphics).deriveFont( 18f * style.getSizeSymbol() / 64f );
    }
  }
}
