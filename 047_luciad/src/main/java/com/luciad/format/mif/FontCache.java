/*
 * Builds AWT fonts from a label, a style bit mask and a height, and keeps each one in a Hashtable
 * keyed by the three values joined as a string, until clearCache empties it.
 */
package com.luciad.format.mif;

import java.awt.Font;
import java.util.Hashtable;

class FontCache {

  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int STYLE_4 = 4;
  public static final int STYLE_16 = 16;
  public static final int STYLE_32 = 32;
  public static final int STYLE_256 = 256;
  public static final int STYLE_512 = 512;
  public static final int STYLE_1024 = 1024;

  private Hashtable fontCache = new Hashtable();

  public Font getFont(String aLabel, int aStyle, int aHeight) {

    String fontName = aLabel + aStyle + aHeight;
    Font f = (Font) fontCache.get(fontName);
    if (f == null) {
      int thisStyle = Font.PLAIN;
      if ((aStyle & STYLE_BOLD) != 0) {
        thisStyle = thisStyle | Font.BOLD;
      }
      if ((aStyle & STYLE_ITALIC) != 0) {
        thisStyle = thisStyle | Font.ITALIC;
      }
      // Only style bits 1 and 2 are turned into bold and italic, and the others are ignored. The
      // point size is the height times 1.3, truncated, so a height of 10 gives 13.
      f = new Font(aLabel, thisStyle, (int)(aHeight * 1.3));
      fontCache.put(fontName, f);
    }
    return f;
  }

  public void clearCache() {
    fontCache.clear();
  }

}
