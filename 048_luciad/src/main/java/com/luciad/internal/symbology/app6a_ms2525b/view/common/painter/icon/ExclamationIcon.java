package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinGraphicsSettings;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Draws an exclamation mark in an ICircle, with the same colors and size as the ICircle.
 */
class ExclamationIcon implements ILcdIcon {

  private final int size;
  private final Color color;
  private final int lineWidth;

  /**
   * Construct an exclamation inside an ICircle icon.
   *
   * @param size      the size of the total icon, including the ICircle.
   * @param color     the color for both the ICircle and the exclamation.
   * @param lineWidth the line width of the ICircle.
   */
  public ExclamationIcon(int size, Color color, int lineWidth) {
    this.size = size;
    this.color = color;
    this.lineWidth = lineWidth;
  }

  public void paintIcon(Component c, Graphics graphics, int x, int y) {
    Graphics2D g2d = (Graphics2D) graphics;
    // The settings are captured before the translation, stroke, hints and font are changed, and
    // restored at the end.
    TLinGraphicsSettings gs = new TLinGraphicsSettings(g2d);
    // This leaves a lineWidth margin so the circle's stroke stays inside the size + 2 * lineWidth
    // bounds.
    g2d.translate(lineWidth, lineWidth);
    g2d.setColor(color);
    g2d.setStroke(new BasicStroke(lineWidth));
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // A full 360° arc draws a circle of diameter size.
    graphics.drawArc(x, y, size, size, 0, 360);
    // The glyph height scales with the icon. For example, size 30 gives a 20 pt font.
    graphics.setFont(graphics.getFont().deriveFont(2.0f * this.size / 3.0f));
    Rectangle2D rectangle = TLinMultiLineTextUtil.getStringBounds("!", graphics);
    // The glyph is centered horizontally. Its baseline sits a quarter of the text height below
    // center, so the glyph appears vertically centered. For example, size 30 with bounds 8×20
    // gives offsets (12, 21).
    graphics.drawString("!", x + (int) (1 + size / 2.0 - (rectangle.getWidth() / 2.0)), y + (int) (1 + size / 2.0 + rectangle.getHeight() / 4.0));
    gs.restoreGraphicsSettings(g2d);
  }

  public int getIconWidth() {
    // This is the circle diameter plus a stroke margin on each side.
    return size + 2 * lineWidth;
  }

  public int getIconHeight() {
    return size + 2 * lineWidth;
  }

  public String toString() {
    return "TLspExclamationIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof ExclamationIcon)) { return false; }

    final ExclamationIcon that = (ExclamationIcon) o;

    return lineWidth == that.lineWidth && size == that.size && color.equals(that.color);
  }

  public int hashCode() {
    int result;
    result = size;
    result = 31 * result + color.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
