package com.luciad.internal.lucy.addons.asdi;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A painter that draws an object as a small black square
 * with a light gray border. Hit detection is inherited from TLcdGXYIconPainter based on the
 * current icon and selection icon size.
 */
public class SquareIconPainter extends TLcdGXYIconPainter {

  /**
   * Selected objects are shown as an orange square with a black outline instead of the black one.
   */
  public SquareIconPainter() {
    setIcon(new SquareIcon(Color.black, Color.gray.brighter()));
    setSelectionIcon(new SquareIcon(Color.orange, Color.black));
  }

  private static class SquareIcon implements ILcdIcon, Cloneable {
    private static final int SIZE = 6;

    private Color fillColor;
    private final Color outlineColor;

    public SquareIcon(Color aColor, Color aOutlineColor) {
      this.fillColor = aColor;
      this.outlineColor = aOutlineColor;
    }

    /**
     * Paints the icon on a given coordinate
     * It gets passed the graphics object on which to paint as well as the position of the icon.
     *
     * @param aComponent The component used for painting icons.
     * @param aGraphics  A graphics object to use for painting.
     * @param aX         The upper-left x-position of the icon on the graphics object.
     * @param aY         The upper-left y-position of the icon on the graphics object.
     */
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      aGraphics.setColor(fillColor);
      // The fill is inset one pixel and the outline is drawn last, so the edge stays visible. With
      // SIZE 6 the outline spans 6x6 pixels and the fill 5x5.
      aGraphics.fillRect(aX + 1, aY + 1, SIZE - 1, SIZE - 1);
      aGraphics.setColor(outlineColor);
      aGraphics.drawRect(aX, aY, SIZE - 1, SIZE - 1);
    }

    /**
     * Returns the width of the icon.
     */
    public int getIconWidth() {
      return SIZE;
    }

    /**
     * Returns the height of the icon.
     */
    public int getIconHeight() {
      return SIZE;
    }

    /**
     * Returns a clone of this icon.
     */
    public Object clone() {
      // Cannot fail because the class implements Cloneable. The clone shares both colours.
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

  }
}
