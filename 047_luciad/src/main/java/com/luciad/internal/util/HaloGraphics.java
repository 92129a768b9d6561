/*
 * Wraps a delegate Graphics2D whose stroke is a HaloStroke. Color, background and paint are kept
 * in this object's own fields and are not passed to the delegate. Strokes set by callers become
 * the inner stroke of the halo. Text is converted to glyph outline shapes and drawn through draw
 * like any other shape. create builds a new instance around a copy of the delegate and carries all
 * of this state over.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

class HaloGraphics extends AbstractHaloGraphics {

  private HaloStroke haloStroke = new HaloStroke();
  private Color color;
  private Color background;
  private Paint paint;
  /**
   * Reused scratch transform; each drawString translates it by the text position and then
   * translates back, leaving it at its starting offset.
   */
  private AffineTransform glyphTransform = new AffineTransform();

  @Override
  void prepareGraphics(Graphics2D aGraphics2D) {
    super.prepareGraphics(aGraphics2D);
    // Must follow super.prepareGraphics, which sets up the delegate used here.
    delegate.setStroke(haloStroke);
  }

  @Override
  void setHaloThickness(int aNewThickness) {
    super.setHaloThickness(aNewThickness);
    // Halo width is twice the thickness; for example, thickness 3 gives a halo width of 6.
    haloStroke.setHaloWidth(aNewThickness * 2);
  }

  @Override
  public void setBackground(Color color) {
    background = color;
  }

  @Override
  public Color getBackground() {
    return background;
  }

  @Override
  public void setColor(Color aColor) {
    color = aColor;
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public void setPaint(Paint aPaint) {
    paint = aPaint;
  }

  @Override
  public Paint getPaint() {
    return paint;
  }

  @Override
  public void setStroke(Stroke aStroke) {
    // The delegate keeps the halo stroke; only the stroke inside it is replaced.
    haloStroke.setStroke(aStroke);
  }

  @Override
  public Stroke getStroke() {
    return haloStroke.getStroke();
  }

  @Override
  public void drawString(String aString, int x, int y) {
    // TextLayout rejects zero-length text with IllegalArgumentException, so empty strings return
    // here.
    if (aString.isEmpty()) {
      return;
    }
    // Uses this graphics' current font and render context to build the glyph outlines.
    TextLayout layout = new TextLayout(aString, getFont(), getFontRenderContext());
    glyphTransform.translate(x, y);
    draw(layout.getOutline(glyphTransform));
    glyphTransform.translate(-x, -y);
  }

  @Override
  public void drawString(String aString, float x, float y) {
    if (aString.isEmpty()) {
      return;
    }
    TextLayout layout = new TextLayout(aString, getFont(), getFontRenderContext());
    glyphTransform.translate(x, y);
    draw(layout.getOutline(glyphTransform));
    glyphTransform.translate(-x, -y);
  }

  @Override
  public void drawString(AttributedCharacterIterator aAttributedCharacterIterator, int x, int y) {
    // No early return here, so the iterator must hold text; its own attributes decide the font.
    TextLayout layout = new TextLayout(aAttributedCharacterIterator, getFontRenderContext());
    glyphTransform.translate(x, y);
    draw(layout.getOutline(glyphTransform));
    glyphTransform.translate(-x, -y);
  }

  @Override
  public void drawString(AttributedCharacterIterator aAttributedCharacterIterator, float x, float y) {
    TextLayout layout = new TextLayout(aAttributedCharacterIterator, getFontRenderContext());
    glyphTransform.translate(x, y);
    draw(layout.getOutline(glyphTransform));
    glyphTransform.translate(-x, -y);
  }

  @Override
  public Graphics create() {
    // prepareGraphics runs first so the copy's delegate is set up and carries its halo stroke
    // before the stroke and halo thickness are copied in.
    HaloGraphics result = new HaloGraphics();
    result.prepareGraphics((Graphics2D) delegate.create());
    result.setColor(color);
    result.setPaint(paint);
    result.setBackground(background);
    result.setStroke(getStroke());
    result.setHaloColor(haloColor);
    result.setHaloThickness(haloThickness);
    return result;
  }

  @Override
  public Graphics create(int x, int y, int width, int height) {
    // Same as create(), but the copy's delegate comes from the delegate's create(x, y, width,
    // height).
    HaloGraphics result = new HaloGraphics();
    result.prepareGraphics((Graphics2D) delegate.create(x, y, width, height));
    result.setColor(color);
    result.setPaint(paint);
    result.setBackground(background);
    result.setStroke(getStroke());
    result.setHaloColor(haloColor);
    result.setHaloThickness(haloThickness);
    return result;
  }
}
