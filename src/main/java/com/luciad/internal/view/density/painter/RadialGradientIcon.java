/*
 * Paints a size-square radial gradient from opaque white at the center to transparent white at
 * radius size/2. A threshold strictly between 0 and 1 keeps the center fully opaque out to that
 * fraction of the radius.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;

class RadialGradientIcon implements ILcdIcon {

  private final int size;

  private final double threshold;

  public RadialGradientIcon(int res, double aThreshold) {
    this.size = res;
    this.threshold = aThreshold;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Color base = new Color(1f, 1f, 1f, 1f);
    Color fade = new Color(1f, 1f, 1f, 0f);
    float middle = 0.5f * size;
    // RadialGradientPaint rejects fractions that are not strictly increasing. A threshold of 0 or
    // 1 would repeat a stop, so those cases fall back to two stops.
    if (threshold > 0 && threshold < 1) {
      ((Graphics2D) g).setPaint(new RadialGradientPaint(middle, middle, middle, new float[]{0f, (float) threshold, 1f}, new Color[]{base, base, fade}));
    } else {
      ((Graphics2D) g).setPaint(new RadialGradientPaint(middle, middle, middle, new float[]{0f, 1f}, new Color[]{base, fade}));
    }
    g.fillRect(x, y, getIconWidth(), getIconHeight());
  }

  @Override
  public int getIconWidth() {
    return size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

  @Override
  public Object clone() {
    return new RadialGradientIcon(size, threshold);
  }
}
