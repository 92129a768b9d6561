/*
 * A polygon S52 icon that is filled, outlined or both. Its coordinates are recorded both in the
 * inherited TLcdAWTPath, which paints it, and in a GeneralPath used for the stroked shape.
 * PolygonPathBuilder sets the color token, width, fill and outline flags, transparency and scale
 * factor, and feeds in the path. When painted, the token is resolved through a color provider; for
 * a nonzero transparency the color is replaced by a copy with reduced alpha, which is cached until
 * the resolved color changes.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A polygon path that can be filled and/or outlined, with an optional transparency.
 */
class TransparentIcon extends TLcdAWTPath implements S52ColoredIcon {

  private String color;
  private int fWidth;
  private boolean filled;
  private boolean outlined;
  /**
   * A nonzero value lowers the alpha by 63 per step from 255: 1 gives 192, 2 gives 129, 3 gives 66
   * and 4 gives 3. Only 0 to 4 yields an alpha that the Color constructor accepts.
   */
  private int transparency;
  private GeneralPath path = new GeneralPath(
      GeneralPath.WIND_NON_ZERO,
      3);

  /**
   * Base color behind transparentColor. It is compared by identity, so a provider that returns the
   * same Color object skips rebuilding the transparent copy.
   */
  private Color lastColor;
  private Color transparentColor;
  private double scaleFactor;

  private TransparentIcon() {
  }

  public void lineTo(int aX, int aY) {
    path.lineTo(aX, aY);
    super.lineTo(aX, aY);
  }

  public void moveTo(int aX, int aY) {
    path.moveTo(aX, aY);
    super.moveTo(aX, aY);
  }

  public void closePolygon() {
    super.closePolygon();
    path.closePath();
  }

  public Object clone() {
    return null;
  }

  public int getIconHeight() {
    return 0;
  }

  public int getIconWidth() {
    return 0;
  }

  public void paintIcon(Component aComponent,
                        Graphics aGraphics,
                        int aX,
                        int aY) {
    // Paints with TLcdS52Symbol.defaultColorProvider.
    paintWithColor(aComponent, aGraphics, aX, aY, TLcdS52Symbol.defaultColorProvider);
  }

  public Shape getShape() {
    return DashStrokes.createSolidStroke(fWidth, scaleFactor).createStrokedShape(path);
  }

  public String getColor() {
    return color;
  }

  public void paintWithColor(Component aComponent,
                             Graphics aGraphics,
                             int aX,
                             int aY,
                             ILcdS52ColorProvider aColorProvider) {

    // set Graphics color
    if (aColorProvider != null) {
      Color color = aColorProvider.getS52Color(getColor());

      // Transparency 0 uses the provider color unchanged, alpha included.
      if (transparency != 0) {
        if (lastColor == null || lastColor != color) {
          lastColor = color;
          transparentColor = new Color(color.getRed(),
                                       color.getGreen(),
                                       color.getBlue(),
                                       255 - (transparency * 63)
          );
        }

        color = transparentColor;
      }

      aGraphics.setColor(color);
    }

    // set stroke
    ((Graphics2D) aGraphics).setStroke(DashStrokes.createSolidStroke(fWidth, scaleFactor));

    // The fill is painted before the outline, so the outline stays visible on top of the fill.
    if (isFilled()) {
      fillPolygon(aGraphics);
    }
    if (isOutlined()) {
      drawPolygon(aGraphics);
    }
  }

  public float getWidth() {
    return DashStrokes.scaleWidth(fWidth, scaleFactor);
  }


  public boolean isFilled() {
    return filled;
  }

  public boolean isOutlined() {
    return outlined;
  }

  public int getTransparency() {
    return transparency;
  }


  static class PolygonPathBuilder implements PathSink {

    /**
     * getPath hands out this same instance, so builder calls made after it still change the icon.
     */
    private TransparentIcon icon = new TransparentIcon();

    public TransparentIcon getPath() {
      return icon;
    }

    public void setColor(String aColor) {
      icon.color = aColor;
    }

    public int getWidth() {
      return icon.fWidth;
    }

    public void setWidth(int aWidth) {
      icon.fWidth = aWidth;
    }

    public boolean isFilled() {
      return icon.filled;
    }

    public void setFilled(boolean aFilled) {
      icon.filled = aFilled;
    }

    public boolean isOutlined() {
      return icon.outlined;
    }

    public void setOutlined(boolean aOutlined) {
      icon.outlined = aOutlined;
    }

    public int getTransparency() {
      return icon.transparency;
    }

    public void setTransparency(int aTransparency) {
      icon.transparency = aTransparency;
    }

    public void lineTo(int aX, int aY) {
      icon.lineTo(aX, aY);
    }

    public void moveTo(int aX, int aY) {
      icon.moveTo(aX, aY);
    }

    public void closePolygon() {
      icon.closePolygon();
    }

    public void trimToSize() {
      icon.trimToSize();
    }

    public void setScaleFactor(double aScaleFactor) {
      icon.scaleFactor = aScaleFactor;
    }
  }
}
