/*
 * Icon label painter built from two layouts. One places the unique designation in a font sized
 * from the style's symbol size. The other places the additional information, date-time group and
 * effective time fields.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Font;
import java.awt.Graphics;

class TLcdMS2525bLabelPainter2X21182 extends ALcdMilitarySymbolIconLabelPainter {

  public TLcdMS2525bLabelPainter2X21182() {
    super( new UniqueDesignationLayout(), new ExtendedInfoLayout() );
  }


  private static class UniqueDesignationLayout extends LabelLayout {

    private static final LabelRule[] labelRules = new LabelRule[]{
      new LabelRule(
        new LabelField[]{
          LabelField.withDefault( "UniqueDesignation" )
        },
        new LabelPlacement( LabelLayout.Alignment.MIDDLE, 1 )
      )
    };

    public UniqueDesignationLayout() {
      super( 3, 0.6, 0.5, -0.125, labelRules );
    }

    @Override
    protected Font getLabelFont(Graphics aGraphics) {
      ILinSymbologyStyle style = getStyle();
      // Font size scales linearly with the symbol size: 18 points at size 64 and 9 at size 32.
      return LabelUtil.getFont(aGraphics).deriveFont( 18f * style.getSizeSymbol() / 64f );
    }
  }

  private static class ExtendedInfoLayout extends LabelLayout {

    /**
     * Additional information is RIGHT-aligned and the date-time group LEFT-aligned, both with
     * placement value 0; effective time is LEFT-aligned with value 1.
     */
    private static final LabelRule[] labelRules = new LabelRule[]{
      new LabelRule(
        new LabelField[ ]{
          LabelField.withDefault( "AdditionalInformation" )
        },
        new LabelPlacement( LabelLayout.Alignment.RIGHT, 0 )
      ),
      new LabelRule(
        new LabelField[ ]{
          LabelField.withDefault( "DateTimeGroup" )
        },
        new LabelPlacement( LabelLayout.Alignment.LEFT, 0 )
      ),
      new LabelRule(
        new LabelField[ ]{
          LabelField.withDefault( "Effective time" )
        },
        new LabelPlacement( LabelLayout.Alignment.LEFT, 1 )
      )
    };

    public ExtendedInfoLayout() {
      // Passes the same numeric arguments as UniqueDesignationLayout but uses the base
      // getLabelFont, since it is not overridden here.
      super( 3, 0.6, 0.5, -0.125, labelRules );
    }

  }

}
