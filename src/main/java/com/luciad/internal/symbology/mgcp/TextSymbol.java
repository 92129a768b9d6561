/*
 * Text style table in which each constant fixes a color, a font style, a width, a height and an
 * anchor, set once through the constructor and read back through the getters. Bold, italic and the
 * font file are not stored here but come through the FontStyle in the font field. For example,
 * CH017 yields getFont().isBold() true and getFont().getSource() "font/mgcp/CONDENSED_BOLD.ttf".
 * Across all constants the width never exceeds the height, and each symbol is written to JSON by
 * its constant name.
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

public enum TextSymbol {

  /**
   * CH___ and CH000 hold identical values and are the only constants using BLACK0000, so they
   * differ only in name and ordinal.
   */
  CH___(Color2.BLACK0000, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M),
  CH000(Color2.BLACK0000, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M),
  CH001(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M),
  /**
   * CH003 and CH004 share every value except the anchor, M against L.
   */
  CH003(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 16.0f, TextAnchor.M),
  CH004(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 16.0f, TextAnchor.L),
  CH005(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.M),
  CH006(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 6.0f, 9.0f, TextAnchor.M),
  CH007(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 7.0f, 10.0f, TextAnchor.M),
  /**
   * CH008 and CH012 likewise differ only in anchor, M against U.
   */
  CH008(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 6.0f, 16.0f, TextAnchor.M),
  CH010(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.M),
  CH012(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 6.0f, 16.0f, TextAnchor.U),
  CH014(Color2.CYAN00100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M),
  CH015(Color2.LBLUE0100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M),
  CH016(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.M),
  /**
   * CH017 and CH018 share font, size and anchor, differing only in color.
   */
  CH017(Color2.CYAN00100, FontStyle.CONDENSED_BOLD, 10.0f, 10.0f, TextAnchor.L),
  CH018(Color2.BLACK0100, FontStyle.CONDENSED_BOLD, 10.0f, 10.0f, TextAnchor.L),
  CH019(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 7.0f, TextAnchor.L),

  CH020(Color2.DBROWN100, FontStyle.CONDENSED_ITALIC, 7.0f, 7.0f, TextAnchor.L),
  CH021(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.U),
  CH022(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.L),
  CH023(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.L),
  CH024(Color2.LBLUE0100, FontStyle.CONDENSED_PLAIN, 7.0f, 7.0f, TextAnchor.M),
  CH025(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.L),
  CH026(Color2.LBLUE0100, FontStyle.CONDENSED_PLAIN, 7.0f, 7.0f, TextAnchor.L),
  CH027(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.U),
  CH028(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.L),
  CH029(Color2.LBLUE0100, FontStyle.CONDENSED_PLAIN, 7.0f, 7.0f, TextAnchor.U),
  CH030(Color2.CYAN00100, FontStyle.CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.L),

  CH032(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 6.0f, 9.0f, TextAnchor.M),
  CH033(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 16.0f, TextAnchor.L),
  CH035(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 6.0f, 6.0f, TextAnchor.L),
  CH037(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 16.0f, TextAnchor.U),
  CH038(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 6.0f, 16.0f, TextAnchor.M),
  CH039(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 7.0f, 16.0f, TextAnchor.U),
  CH040(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 16.0f, TextAnchor.U),
  CH041(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 6.0f, 12.0f, TextAnchor.M),
  CH042(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.M),
  CH045(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_PLAIN, 6.0f, 16.0f, TextAnchor.U),

  CH046(Color2.LBLUE0100, FontStyle.CONDENSED_BOLD, 6.0f, 6.0f, TextAnchor.L),
  CH047(Color2.BLACK0100, FontStyle.CONDENSED_BOLD, 14.0f, 14.0f, TextAnchor.U),
  CH048(Color2.BLACK0100, FontStyle.CONDENSED_BOLD, 10.0f, 10.0f, TextAnchor.U),
  CH049(Color2.BLACK0100, FontStyle.CONDENSED_BOLD, 10.0f, 10.0f, TextAnchor.M),
  CH050(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 10.0f, 10.0f, TextAnchor.M),

  CH057(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 10.0f, TextAnchor.M),
  CH058(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 9.0f, TextAnchor.M),
  CH059(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 8.0f, 18.0f, TextAnchor.U),

  CH090(Color2.CYAN00100, FontStyle.CONDENSED_ITALIC, 7.0f, 7.0f, TextAnchor.U),

  CH092(Color2.DBROWN100, FontStyle.CONDENSED_ITALIC, 7.0f, 7.0f, TextAnchor.U),
  CH093(Color2.CYAN00100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.L),

  CH095(Color2.LBLUE0100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.L),

  /**
   * Only CH103 to CH105 use the REGULAR fonts, and CH103 is the only constant that is both bold
   * and italic, through REGULAR_BOLD_ITALIC.
   */
  CH103(Color2.BLACK0100, FontStyle.REGULAR_BOLD_ITALIC, 16.0f, 18.0f, TextAnchor.U),
  CH104(Color2.BLACK0100, FontStyle.REGULAR_ITALIC, 12.0f, 14.0f, TextAnchor.U),
  CH105(Color2.BLACK0100, FontStyle.REGULAR_ITALIC, 8.0f, 10.0f, TextAnchor.M),
  CH106(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 7.0f, 8.0f, TextAnchor.M),
  CH107(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 10.0f, 18.0f, TextAnchor.U),
  CH108(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_ITALIC, 7.0f, 10.0f, TextAnchor.M),
  CH109(Color2.DBROWN100, FontStyle.LIGHT_CONDENSED_PLAIN, 6.0f, 16.0f, TextAnchor.U),
  CH110(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 10.0f, 14.0f, TextAnchor.M),
  CH111(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_PLAIN, 10.0f, 10.0f, TextAnchor.M),
  CH112(Color2.BLACK0100, FontStyle.CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.M),
  CH113(Color2.BLACK0100, FontStyle.LIGHT_CONDENSED_PLAIN, 8.0f, 8.0f, TextAnchor.M),
  CH114(Color2.BLACK0100, FontStyle.CONDENSED_ITALIC, 8.0f, 8.0f, TextAnchor.M),
  /**
   * CH115 is the only constant with GREEN0100; the semicolon ends the constant list so the fields
   * and constructor can follow.
   */
  CH115(Color2.GREEN0100, FontStyle.CONDENSED_PLAIN, 6.0f, 6.0f, TextAnchor.M);

  /**
   * Returned unchanged by getColor; its value is one of the Color2 constants named in the list
   * above.
   */
  Color2 color;

  /**
   * Bold, italic and font file path for the text are read from this FontStyle rather than held as
   * separate fields.
   */
  FontStyle font;

  /**
   * Ranges from 6 to 16 across the constants and is never larger than the height of the same
   * constant.
   */
  float width;

  /**
   * Ranges from 6 to 18; it often equals the width, as in CH000 at 6 by 6, while CH003 is 6 by 16.
   */
  float height;

  TextAnchor anchor;

  /**
   * Arguments arrive in declaration order color, font, width, height, anchor; since width and
   * height are both float, swapping them in a new constant still compiles.
   */
  TextSymbol(Color2 color, FontStyle font, float width, float height, TextAnchor anchor) {
    this.color = color;
    this.font = font;
    this.width = width;
    this.height = height;
    this.anchor = anchor;
  }

  public Color2 getColor() {
    return color;
  }

  public FontStyle getFont() {
    return font;
  }

  /**
   * Width and height come back exactly as declared, with no scaling applied here.
   */
  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public TextAnchor getAnchor() {
    return anchor;
  }

  /**
   * Serialized to JSON as the bare constant name, so CH___ becomes "CH___".
   */
  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
