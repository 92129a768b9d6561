/*
 * Builds an icon label painter from two label layouts handed to the superclass: one places the
 * unique designation on its own, the other places additional information, the date-time group and
 * the effective time. Each layout is driven by a static rule table in which every rule pairs one
 * field, read with its default, with an alignment and a placement number.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Icon label painter with two label layouts:
 * <ul><li>UniqueDesignationLabelPainter to draw the UniqueDesignation.</li>
 * <li>InformationLabelPainter to draw the additional information, the date-time group and the effective time.</li>
 * </ul>
 */
class TLcdMS2525bLabelPainter2X21184 extends ALcdMilitarySymbolIconLabelPainter {

  public TLcdMS2525bLabelPainter2X21184() {
    super(
        new UniqueDesignationLabelPainter(),
        new InformationLabelPainter()
    );
  }

  /**
   * Unique designation label painter.
   */
  private static class UniqueDesignationLabelPainter extends LabelLayout {
    private static final LabelRule[] RULES = new LabelRule[]{
        new LabelRule(new LabelField[]{
            LabelField.withDefault("UniqueDesignation")
        }, new LabelPlacement(Alignment.MIDDLE, 3))
    };

    public UniqueDesignationLabelPainter() {
      super(7, 0.6d, 1.0d, 0.0d, RULES);
    }

    @Override
    protected Font getLabelFont(Graphics aGraphics) {
      ILinSymbologyStyle style = getStyle();
      // Font size scales linearly with the style's symbol size, 18 points at size 64, so a size of
      // 32 gives 9 points.
      return LabelUtil.getFont(aGraphics).deriveFont(18f * style.getSizeSymbol() / 64f);
    }
  }

  /**
   * Information unit painter.
   */
  private static class InformationLabelPainter extends LabelLayout {
    private static final LabelRule[] RULES = new LabelRule[]{
        new LabelRule(new LabelField[]{
            LabelField.withDefault("AdditionalInformation")
        }, new LabelPlacement(Alignment.RIGHT, 4)),

        new LabelRule(new LabelField[]{
            LabelField.withDefault("DateTimeGroup")
        }, new LabelPlacement(Alignment.LEFT, 4)),

        new LabelRule(new LabelField[]{
            LabelField.withDefault("Effective time")
        }, new LabelPlacement(Alignment.LEFT, 5))
    };

    public InformationLabelPainter() {
      // Same layout arguments as the designation layout, but this class has no getLabelFont
      // override.
      super(7, 0.6d, 1.0d, 0.0d, RULES);
    }
  }
}
