package com.luciad.internal.view.style;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.Icon;

/**
 * Icon for a 32x32 stipple pattern.
 * The pattern is represented by 128 bytes, where each bit in a byte corresponds to a pixel that will be set or not set.
 */
public class StipplePatternIcon implements ILcdIcon, Icon {
  private final byte[] pattern;
  private final int sizeFactor;
  private final Color color;

  /**
   * Returns an icon representing the given stipple pattern.
   * @param aStipplePattern the stipple pattern, associated with the icon
   * @param aSizeFactor the size factor of the icon.
   */
  public StipplePatternIcon(byte[] aStipplePattern, int aSizeFactor) {
    this(aStipplePattern, aSizeFactor, Color.BLACK);
  }


  /**
   * Returns an icon representing the given stipple pattern.
   * @param aStipplePattern the stipple pattern, associated with the icon
   * @param aSizeFactor the size factor of the icon.
   * @param aColor color of the icon
   */
  public StipplePatternIcon(byte[] aStipplePattern, int aSizeFactor, Color aColor) {
    pattern = aStipplePattern;
    sizeFactor = aSizeFactor;
    color = aColor;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (pattern == null) {
      return;
    }
    // One flag per pixel: 32 rows of 32 pixels, stored row by row.
    boolean[] pat = new boolean[1024];
    // Iterate over the 32 rows of 4 bytes
    for (int row = 0; row < 32; row++) {
      for (int col = 0; col < 4; col++) {
        // The pattern must hold at least 128 bytes, or this indexing throws.
        byte v = pattern[row * 4 + col];
        // The most significant bit is the leftmost pixel of the byte. For example, 0xC0 in the
        // first byte of a row sets pixels 0 and 1 of that row.
        int bit = 0x80;
        for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
          // We use positive Y up, while the default java y is inverted. Therefore
          // the pattern will be applied as if the y was inverted.
          pat[row * 32 + col * 8 + bitIndex] = (v & bit) != 0;
          bit >>= 1;
        }
      }
    }
    for (int i = 0; i < 32; i++) {
      for (int j = 0; j < 32; j++) {
        if (pat[i * 32 + j]) {
          g.setColor(color);
        } else {
          // Unset pixels are filled with a fully transparent color rather than being skipped.
          g.setColor(new Color(0, 0, 0, 0));
        }
        // Pattern row 0 is drawn at the bottom of the icon: row i goes to y + (31 - i) *
        // sizeFactor. Each pixel becomes a sizeFactor square, so a factor of 2 gives a 64x64 icon.
        g.fillRect(x + j * sizeFactor, y + (31 - i) * sizeFactor, sizeFactor, sizeFactor);
      }
    }
  }

  @Override
  public int getIconWidth() {
    return 32 * sizeFactor;
  }

  @Override
  public int getIconHeight() {
    return 32 * sizeFactor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StipplePatternIcon)) return false;

    StipplePatternIcon that = (StipplePatternIcon) o;

    if (sizeFactor != that.sizeFactor) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;
    if (!Arrays.equals(pattern, that.pattern)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = (pattern != null ? Arrays.hashCode(pattern) : 0);
    result = 31 * result + sizeFactor;
    result = 31 * result + (color != null ? color.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLinStipplePatternIcon{" +
           "Pattern=" + Arrays.toString(pattern) +
           ", SizeFactor=" + sizeFactor +
           ", Color=" + color +
           '}';
  }

  @Override
  public Object clone() {
    // The same instance is returned instead of a copy.
    return this; //immutable object
  }
}
