/*
 * Describes a symbol drawn from a font glyph: a shape number, a color, a font and a rotation, all
 * fixed at construction. The symbol size is not stored but taken from the font.
 */
package com.luciad.format.mif;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>This class represents the description of a true type symbol.</p>
 */
public class TLcdMIFTrueTypeSymbol implements ILcdMIFSymbol {

  private int shape;

  private Color color;

  private Font font;

  private double fRotation;

  /**
   * Constructs a <code>TLcdMIFTrueTypeSymbol</code> with the described attributes.
   *
   * @param aShape    a symbol.
   * @param aColor    the symbol color.
   * @param aFont     the font; its size is the size of this true type symbol.
   * @param aRotation the rotation.
   */
  public TLcdMIFTrueTypeSymbol( int aShape, Color aColor, Font aFont, double aRotation ) {
    shape = aShape;
    color = aColor;
    font = aFont;
    fRotation = aRotation;
  }

  /**
   * @inheritDoc
   */
  public int getShape() {
    return shape;
  }

  /**
   * @inheritDoc
   */
  public Color getColor() {
    return color;
  }

  /**
   * @inheritDoc
   */
  public int getSize() {
    // Reads the point size of the font each time, so the font must not be null when this is
    // called.
    return font.getSize();
  }

  /**
   * Returns the font.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Returns the rotation.
   */
  public double getRotation() {
    return fRotation;
  }

}
