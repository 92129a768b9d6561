/*
 * Creates GXY label painters through LabelPainterFactory. When the system property luciad.testfont
 * names a font, it also replaces each painter's font family with that font while keeping the
 * painter's own style and size.
 */
package com.luciad.internal.view.gxy;

import com.luciad.internal.samples.gxy.common.labels.LabelPainterFactory;
import com.luciad.internal.util.TLinFont;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYPolylineLabelPainter;

import java.awt.Font;

public class TLinGXYLabelPainterFactory {
  /**
   * Null when the property is unset; it is read once at class load, so setting the property later
   * has no effect.
   */
  private static final Font testFont;

  static {
    String fontName = System.getProperty("luciad.testfont");
    // The BOLD and 14 here never reach a painter, because applyTestFont takes style and size from
    // each painter's font.
    testFont = fontName == null ? null : TLinFont.font(fontName, Font.BOLD, 14);
  }

  public static TLcdGXYLabelPainter createGXYLabelPainter(
      ILcdModel aModel,
      boolean aWithPin) {

    TLcdGXYLabelPainter labelPainter = LabelPainterFactory.createGXYLabelPainter(aModel, aWithPin);
    labelPainter.setFont(applyTestFont(labelPainter.getFont()));
    return labelPainter;
  }

  public static TLcdGXYPolylineLabelPainter createGXYPolylineLabelPainter(ILcdModel aModel) {
    TLcdGXYPolylineLabelPainter labelPainter = LabelPainterFactory.createGXYPolylineLabelPainter(aModel);
    labelPainter.setFont(applyTestFont(labelPainter.getFont()));
    return labelPainter;
  }

  /**
   * Example: a painter font that is plain and size 12 becomes the test font, derived as plain at
   * size 12.
   */
  private static Font applyTestFont(Font aFont) {
    if (testFont != null)
      return testFont.deriveFont(aFont.getStyle(), aFont.getSize());
    else
      return aFont;
  }
}
