package com.luciad.view.gxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * An ILcdGXYPainterStyle implementation that sets a font and a default and selection Color
 * for a Graphics. The default painting Color is set when the ILcdGXYPainter
 * is unselected, and the selection Color when it is selected.
 */
public class TLcdGXYPainterFontStyle
    extends TLcdGXYPainterColorStyle
    implements ILcdGXYPainterStyle {
  /**
   * A null font leaves the Graphics font unchanged. The inherited clone shares this reference.
   */
  private Font font;

  /**
   * Constructs a TLcdGXYPainterFontStyle with the default and selection color not set. In this way default colors for painters apply.
   */
  public TLcdGXYPainterFontStyle() {
    // This resolves to the (Font, Color) constructor, so the font and both colors start out null.
    this(null, null);
  }

  /**
   * Constructs a new TLcdGXYPainterFontStyle with a font.
   * The selection color is not set. In that case, the default color is used for
   * both selected and not selected ILcdGXYPainters.
   * @param aFont  the font to set on the Graphics object.
   */
  public TLcdGXYPainterFontStyle( Font aFont ) {
    this(aFont, null, null);
  }

  /**
   * Constructs a new TLcdGXYPainterFontStyle with a font and a default color.
   * The selection color is not set. In that case, the default color is used for
   * both selected and not selected ILcdGXYPainters.
   * @param aFont  the font to set on the Graphics object.
   * @param aDefaultColor the default Color to be set for the Graphics object.
   */
  public TLcdGXYPainterFontStyle( Font aFont, Color aDefaultColor ) {
    this(aFont, aDefaultColor, null);
  }

  /**
   * Constructs a TLcdGXYPainterFontStyle.
   * @param aFont the font to set on the Graphics object.
   * @param aDefaultColor the default Color to be set for the Graphics object.
   * @param aSelectionColor the color to be set when the ILcdGXYPainter is selected.
   */
  public TLcdGXYPainterFontStyle(Font aFont, Color aDefaultColor, Color aSelectionColor) {
    super( aDefaultColor, aSelectionColor );
    font = aFont;
  }

  /**
   * Sets the font.
   * @param aFont the font to set on the Graphics object.
   */
  public void setFont( Font aFont ) {
    font = aFont;
  }

  /**
   * Returns the Font.
   * @return the Font.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Implementation of ILcdGXYPainterStyle.setupGraphics.
   * Sets the selectionColor or defaultColor on the Graphics object,
   * depending on whether the ILcdGXYPainterStyle is selected.
   * Sets its font on the Graphics object.
   * @param aGraphics The Graphics to set up.
   * @param aObject The domain object for which the painter will be used.
   * @param aMode Indicates the hint for the painter.
   * @param aGXYContext The component context in which the ILcdGXYPainter is used.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // The color is chosen by the superclass first. The font is applied regardless of whether the
    // object is selected.
    super.setupGraphics( aGraphics, aObject, aMode, aGXYContext );
    if ( font != null ) {
      aGraphics.setFont( font );
    }
  }
}
