/*
 * Keeps one process-wide set of icons for extreme points, with built-in defaults chosen when the
 * class loads. Each setter replaces its slot with an icon that TLcdIconFactory builds from the
 * identifier, or restores the default when the identifier is null or blank. The getters return
 * whatever the slot holds at the time of the call.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Repository for the icons related to the extreme point TEA.
 * Provides default icons (a point symbol, a triangle pointing down and a combination of both),
 * and setters to load custom icons from the given identifier.
 */
public class ExtremePointIcons {

  private static final ILcdIcon defaultPointIcon = new TLcdSymbol(9, 10, Color.black, Color.yellow);
  private static final ILcdIcon defaultTriangleIcon = new ILcdIcon() {
    private final int SIZE = 10;
    // These arrays are reused on every paint, so this icon instance holds mutable coordinate
    // state.
    private int[] x = new int[3], yCoords = new int[3];

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // With SIZE 10 at (x, y), the corners are (x, y), (x + 5, y + 10) and (x + 10, y), which
      // gives a triangle pointing down.
      this.x[0] = x;
      this.x[1] = x + SIZE / 2;
      this.x[2] = x + SIZE;

      yCoords[0] = y;
      yCoords[1] = y + SIZE;
      yCoords[2] = y;

      Color old_color = g.getColor();

      g.setColor(Color.blue);
      g.fillPolygon(this.x, yCoords, 3);
      g.setColor(Color.white);
      g.drawPolygon(this.x, yCoords, 3);

      // Restores the caller's colour so that painting leaves the Graphics in the state it was
      // found.
      g.setColor(old_color);
    }

    public int getIconWidth() {
      return SIZE;
    }

    public int getIconHeight() {
      return SIZE;
    }

    public Object clone() {
      // The icon returns itself as its own clone, so every clone shares the same instance.
      return this;
    }
  };

  private static final ILcdIcon selectionSymbol = new TLcdSymbol(2, 10, Color.magenta);

  private static final ILcdIcon defaultCompositeIcon = new ILcdIcon() {
    private final int SIZE = 16;

    public void paintIcon(Component c, Graphics g, int x, int y) {
      defaultPointIcon.paintIcon(c, g, x, y);
      // The triangle is offset by 5 and spans 10 pixels, so it ends at x + 15 and fits the
      // 16-pixel size. It always draws the default icons, not the ones set through the setters.
      defaultTriangleIcon.paintIcon(c, g, x + 5, y + 5);
    }

    public int getIconWidth() {
      return SIZE;
    }

    public int getIconHeight() {
      return SIZE;
    }

    public Object clone() {
      return this;
    }
  };

  private static ILcdIcon pointIcon = defaultPointIcon;
  private static ILcdIcon triangleIcon = defaultTriangleIcon;
  /**
   * No setter exists for this slot, so it always holds selectionSymbol.
   */
  private static ILcdIcon selectionIcon = selectionSymbol;
  private static ILcdIcon compositeIcon = defaultCompositeIcon;

  public static void setPointIcon(String aIconIdentifier) {
     pointIcon = aIconIdentifier != null && !aIconIdentifier.trim().equals("") ?
                TLcdIconFactory.create(aIconIdentifier) :
                defaultPointIcon;
  }

  public static void setTriangleIcon(String aIconIdentifier) {
     triangleIcon = aIconIdentifier != null && !aIconIdentifier.trim().equals("") ?
                TLcdIconFactory.create(aIconIdentifier) :
                defaultTriangleIcon;
  }

  public static void setCompositeIcon(String aIconIdentifier) {
     compositeIcon = aIconIdentifier != null && !aIconIdentifier.trim().equals("") ?
                TLcdIconFactory.create(aIconIdentifier) :
                defaultCompositeIcon;
  }

  public static ILcdIcon getPointIcon() {
    return pointIcon;
  }

  public static ILcdIcon getCompositeIcon() {
    return compositeIcon;
  }

  public static ILcdIcon getSelectionIcon() {
    return selectionIcon;
  }

  public static ILcdIcon getTriangleIcon() {
    return triangleIcon;
  }

}
