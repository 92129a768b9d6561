/*
 * Draws a size-by-size icon one pixel at a time. Each pixel's center is measured against the
 * icon's center. Pixels inside the inscribed circle get a gray from DensityLegend.falloff, at full
 * opacity. Pixels outside are fully transparent. Equality and hashing depend only on size and
 * falloff.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class FalloffIcon implements ILcdIcon {

  private final int size;

  private final double falloff;

  public FalloffIcon(int res, double hardness) {
    this.size = res;
    this.falloff = hardness;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    float middle = 0.5f * size;
    for (int row = 0; row < size; row++) {
      for (int offset = 0; offset < size; offset++) {
        // Adding 0.5 measures from pixel centers. With size 128, the middle is 64, and pixel (0,0)
        // lies about 89.8 away, so it is transparent.
        double xp = 0.5 + offset;
        double yp = 0.5 + row;
        float dist = (float) Math.sqrt((xp - middle) * (xp - middle) + (yp - middle) * (yp - middle));
        if (dist < middle) {
          // The local variable shadows the field, so the field is read as this.falloff. The
          // distance is divided by the radius so that rel runs 0..1.
          double falloff = DensityLegend.falloff(this.falloff, dist / middle);
          g.setColor(new Color((float) falloff, (float) falloff, (float) falloff, 1));
        } else {
          g.setColor(new Color(0f, 0f, 0f, 0f));
        }
        g.fillRect(x + offset, y + row, 1, 1);
      }
    }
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
    return new FalloffIcon(this.size, this.falloff);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FalloffIcon that = (FalloffIcon) o;

    if (Double.compare(that.falloff, this.falloff) != 0) return false;
    if (this.size != that.size) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = this.size;
    temp = Double.doubleToLongBits(this.falloff);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
