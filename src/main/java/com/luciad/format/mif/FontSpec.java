package com.luciad.format.mif;

import java.awt.Color;

/**
 * This object is used to store font information from the various styling constructs available in MIF files.
 */

class FontSpec {
  /**
   * The name of the font in this font specification, as specified in the MIF file. I.e: Arial.
   */
  public String name;
  /**
   * The style of the font in this font specification.
   */
  public int style;
  /**
   * The size of the font in this font specification, as specified in the MIF file. I.e: 10.
   */
  public int size;
  /**
   * The color of the font in this font specification.
   */
  public Color color;
  /**
   * The background color of the font in this font specification.
   */
  public Color backgroundColor;

  public FontSpec() {
    // The default is the "dialog" font, style 0, size 10, black, and a null background color.
    this("dialog", 0, 10, Color.black, null);
  }

  /**
   * Values are stored as passed, without checks; all fields stay public and mutable.
   */
  public FontSpec(String name, int style, int size, Color color, Color backgroundColor) {
    this.name = name;
    this.style = style;
    this.size = size;
    this.color = color;
    this.backgroundColor = backgroundColor;
  }
}
