/*
 * Identifies a line style by a mark string, with five shared instances whose display names come
 * from TLcyLang.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.lucy.util.language.TLcyLang;

public class MarkLineStyle extends LineStyle {

  public static final MarkLineStyle curved = new MarkLineStyle("curved", TLcyLang.getString("Curved"));
  public static final MarkLineStyle sawTooth = new MarkLineStyle("sawTooth", TLcyLang.getString("Sawtooth"));
  public static final MarkLineStyle triangleLine = new MarkLineStyle("triangleLine", TLcyLang.getString("Triangle line"));
  public static final MarkLineStyle tripleLine = new MarkLineStyle("tripleLine", TLcyLang.getString("Triple line"));
  public static final MarkLineStyle tripleT = new MarkLineStyle("TTT", TLcyLang.getString("TTT"));

  private String mark;

  public MarkLineStyle(String aMark, String aName) {
    super(aName);
    mark = aMark;
  }

  public String getMark() {
    return mark;
  }

  /**
   * Only the mark counts for equality and hash, so the display name is ignored; a style built with
   * mark "curved" and any name equals curved.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof MarkLineStyle && ((MarkLineStyle) obj).mark.equals(mark);
  }

  @Override
  public int hashCode() {
    return mark.hashCode();
  }
}
