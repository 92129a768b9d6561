/*
 * Creates AWT fonts from a font name, a MIF style bit mask and a size, and reuses the font cached
 * under a key joined from name, style and size until clearCache empties the cache.
 */
package com.luciad.format.mif;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Helper class caching the Java AWT <code>Font</code> objects.
 */
class FontCache {

  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int STYLE_UNDERLINE = 4;
  public static final int STYLE_STRIKETHROUGH = 16;
  public static final int STYLE_OUTLINE = 32;
  public static final int STYLE_SHADOW = 256;
  public static final int STYLE_HIDDEN = 512;
  public static final int STYLE_BOXED = 1024;

  private Hashtable fontCache = new Hashtable();

  public Font createFont(String aFontName, int aStyle, int aSize){
    String key = aFontName+aStyle+aSize;
    Font font = (Font) fontCache.get(key);
    if (font == null){
      int font_style = Font.PLAIN;
      if ((aStyle & STYLE_BOLD) != 0){
        font_style |= Font.BOLD;
      }
      if ((aStyle & STYLE_ITALIC) != 0){
        font_style |= Font.ITALIC;
      }
      // Only the bold and italic bits reach the AWT style, and the size is scaled by 1.3 and
      // truncated, so size 10 gives 13.
      font = new Font(aFontName,font_style, (int) (aSize * 1.3));
      fontCache.put(key, font);
    }
    return font;
  }

  public void clearCache() {
    fontCache.clear();  
  }

}
