/*
 * Font variants, each pairing bold and italic flags with a font file path built from its constant
 * name.
 */
package com.luciad.internal.symbology.mgcp;

public enum FontStyle {

  CONDENSED_PLAIN(false, false),
  CONDENSED_BOLD(true, false),
  CONDENSED_ITALIC(false, true),
  LIGHT_CONDENSED_PLAIN(false, false),
  LIGHT_CONDENSED_ITALIC(false, true),
  REGULAR_ITALIC(false, true),
  REGULAR_BOLD_ITALIC(true, true);
  private boolean bold;
  private boolean italic;
  private String source;

  FontStyle(boolean bold, boolean italic) {
    this.bold = bold;
    this.italic = italic;
    // name() already holds the constant name inside the constructor, so REGULAR_ITALIC gets
    // font/mgcp/REGULAR_ITALIC.ttf.
    this.source = "font/mgcp/" + this.name() + ".ttf";
  }

  public boolean isBold() {
    return bold;
  }

  public boolean isItalic() {
    return italic;
  }

  public String getSource() {
    return source;
  }
}
