package com.luciad.view.lightspeed.textfont;

/**
 * One entry per character from 0x20 to 0xFF, set when the atlas is scanned.
 */
final class Glyph {

  // texture coordinates of the glyph's cell, as fractions of the texture size
  public float texU;
  public float texV;
  public float texWidth;
  public float texHeight;

}
