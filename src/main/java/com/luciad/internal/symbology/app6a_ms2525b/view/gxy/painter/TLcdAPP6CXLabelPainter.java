/*
 * Builds an icon label painter whose layout is a nested label layout with a single rule. The font
 * comes from the base label font, scaled to the style's symbol size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Graphics;

/**
 * A label painter that shows the unique designation to the right of the symbol.
 */
class TLcdAPP6CXLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAPP6CXLabelPainter.class.getName());

  TLcdAPP6CXLabelPainter() {
    super(new UniqueDesignationLabelPainter());
    setLogger(sLogger);
  }

  private static class UniqueDesignationLabelPainter extends LabelLayout {

    /**
     * One rule with one field and a right alignment at offset 0; the static array is shared by
     * every instance.
     */
    private static final LabelRule[] labelDefinitions = new LabelRule[]{
        new LabelRule(
            new LabelField[]{LabelField.withDefault("UniqueDesignation")},
            new LabelPlacement(Alignment.RIGHT, 0)
        )
    };

    public UniqueDesignationLabelPainter() {
      super(
          1,
          0.8,
          1.0,
          0,
          labelDefinitions      // the definitions of the labels and their placement
      );
    }

    @Override
    protected Font getLabelFont(Graphics aGraphics) {
      ILinSymbologyStyle style = getStyle();
      // Font size grows linearly with the symbol size: a size of 64 gives 18 points, and 32 gives
      // 9.
      return LabelUtil.getFont(aGraphics).deriveFont(18.0f * style.getSizeSymbol() / 64.0f);
    }
  }
}
