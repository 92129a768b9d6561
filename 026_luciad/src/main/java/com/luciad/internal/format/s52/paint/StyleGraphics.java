/*
 * Turns a LineDefinition and a Palette into a PaintStyle: setupGraphics looks up the definition's
 * color name in the palette and sets that color, or a fully transparent one when there is no name,
 * and installs the definition's stroke when it has one. The owner sets the palette once and
 * re-points the definition before each use, and both must be set before setupGraphics runs.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.IconStroke;
import com.luciad.format.s52.LineDefinition;
import com.luciad.format.s52.Palette;
import com.luciad.util.Styling;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.PaintStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Sets up the Graphics context to paint outlines as specified by a given {@link com.luciad.format.s52.LineDefinition LineDefinition}
 * object.
 */
class StyleGraphics implements Styling, PaintStyle {
  /**
   * Alpha 0, so a definition without a color name still sets its stroke but draws nothing visible.
   */
  private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

  private LineDefinition lineDefinition;
  private Palette palette;

  public StyleGraphics() {
  }

  public void setPalette(Palette aPalette) {
    palette = aPalette;
  }

  public void setLineDefinition(LineDefinition aLineDefinition) {
    lineDefinition = aLineDefinition;
  }

  public Palette getPalette() {
    return palette;
  }

  public LineDefinition getLineDefinition() {
    return lineDefinition;
  }

  /**
   * Requires a line definition, and a palette whenever the definition names a color; a null stroke
   * leaves the current stroke in place.
   */
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aPaintContext) {
    String colorName = lineDefinition.getColorName();
    aGraphics.setColor(colorName != null ? palette.getColor(colorName) : TRANSPARENT);

    Stroke stroke = lineDefinition.getStroke();
    if (stroke != null) {
      Graphics2D g2D = (Graphics2D) aGraphics;

      if (stroke instanceof IconStroke) {
        // An icon stroke is copied with the current clip bounds on each call, so it follows the
        // area being painted.
        g2D.setStroke(new IconStroke((IconStroke) stroke, g2D.getClipBounds()));
      } else {
        g2D.setStroke(stroke);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      StyleGraphics cloned = (StyleGraphics) super.clone();
      // The palette is copied so changes to one copy's palette object do not reach the other; the
      // line definition stays shared.
      cloned.palette = (Palette) palette.clone();
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

}
