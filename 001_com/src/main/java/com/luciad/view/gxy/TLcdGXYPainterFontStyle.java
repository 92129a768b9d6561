package com.luciad.view.gxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The <i>TLcdGXYPainterFontStyle</i> sets up the <code>Graphics</code>
 * by using one default color, an optional selected color and one default font.
 */
public class TLcdGXYPainterFontStyle
    extends TLcdGXYPainterColorStyle
    implements ILcdGXYPainterStyle {

  /**
   * A null font leaves the font of the Graphics unchanged.
   */
  private Font font;

  /**
   * Constructs a new <code>TLcdGXYPainterFontStyle</code> instance with no colors or font set.
   * Color and font information should be set on the <code>Graphics</code> by other means.
   */
  public TLcdGXYPainterFontStyle() {
    this(null, null);
  }

  /**
   * Constructs a new <code>TLcdGXYPainterFontStyle</code> using the given font and default color.
   * No selection color is specified; the default color is used in all cases.
   *
   * @param aFont         the font to set on the <code>Graphics</code>.
   * @param aDefaultColor the color to set as the foreground color of the <code>Graphics</code>.
   * @see ILcdGXYPainter#paint(Object, int, ILcdGXYContext)
   */
  public TLcdGXYPainterFontStyle(Font aFont, Color aDefaultColor) {
    this(aFont, aDefaultColor, null);
  }

  /**
   * Constructs a new <code>TLcdGXYPainterFontStyle</code> using the given font, default and selection colors.
   * Depending on the value of the <code>aMode</code> argument in
   * <p/>
   * {@link ILcdGXYPainter#paint(Object, int, ILcdGXYContext)}
   * <p/>
   * the correct color will be set as the foreground color of the <code>Graphics</code>.
   *
   * @param aFont           the font to set on the <code>Graphics</code>.
   * @param aDefaultColor   the color to set as the foreground color of the <code>Graphics</code> in the default (non-selection) mode.
   * @param aSelectionColor the color to set as the foreground color of the <code>Graphics</code> in the selection mode.
   * @see ILcdGXYPainter#paint(Object, int, ILcdGXYContext)
   */
  public TLcdGXYPainterFontStyle(Font aFont,
                                 Color aDefaultColor,
                                 Color aSelectionColor) {
    super(aDefaultColor, aSelectionColor);
    font = aFont;
  }


  /**
   * Implementation of the {@link ILcdGXYPainterStyle} interface.
   * <p/>
   * First, sets the appropriate foreground color on the <code>Graphics</code>
   * using one of the default or selection colors set via one of the constructors.
   * Then sets the font specified in the constructor on the <code>Graphics</code>.
   *
   * @param aGraphics   the graphics to set up.
   * @param aObject     the object that is being painted.
   * @param aMode       the mode as passed to {@link ILcdGXYPainter#paint(Object, int, ILcdGXYContext)}
   * @param aGXYContext the paint gxy context data.
   */
  public void setupGraphics(Graphics aGraphics,
                            Object aObject,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    // Color and stroke are set first by the superclass; the font is only added on top of that
    // setup.
    super.setupGraphics(aGraphics,
                        aObject,
                        aMode,
                        aGXYContext);
    if (font != null) {
      aGraphics.setFont(font);
    }
  }

}
