package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter for up to three fixed texts and the unique designation.
 */
class TLcdMS2525bLabelPainter2X2132 extends ALcdSymbologyAreaLabelPainter {

  /**
   * Unset texts stay null, so every entry keeps its fixed index.
   */
  private String firstText;
  private String secondText = null;
  private String thirdText = null;

  public TLcdMS2525bLabelPainter2X2132() {
    this("AA");
  }

  /**
   * Creates a label painter with the given text.
   *
   * @param text first text
   */
  protected TLcdMS2525bLabelPainter2X2132(String text) {
    firstText = text;
  }

  /**
   * Creates a label painter with the given texts.
   *
   * @param text  first text
   * @param text2 second text
   */
  protected TLcdMS2525bLabelPainter2X2132(String text, String text2) {
    firstText = text;
    secondText = text2;
  }

  /**
   * Creates a label painter with the given texts.
   *
   * @param text  first text
   * @param text2 second text
   * @param text3 third text
   */
  protected TLcdMS2525bLabelPainter2X2132(String text, String text2, String text3) {
    firstText = text;
    secondText = text2;
    thirdText = text3;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle());

    // The designation is always the fourth entry, after the three fixed texts, even when some of
    // them are null.
    return new String[]{
        firstText, secondText, thirdText, name
    };
  }

  @Override
  protected boolean isLabelCentered() {
    return true;
  }
}
