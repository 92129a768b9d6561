/*
 * Chooses a symbol for an object by testing which aeronautical interface it implements, then wraps
 * that symbol, together with the current color and size, in a small icon that draws itself with
 * Java 2D. Depending on the vector flag, getIcon returns that icon as is or paints it once into an
 * ARGB image of the same size. The settings are read when getIcon is called, so changing them
 * affects only icons made afterwards. Subclasses change the shapes by overriding symbolOf.
 */
package com.luciad.ais.symbology.icao;

import com.luciad.ais.gui.TLcdAWTImageIcon;
import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.navaid.ILcdDME;
import com.luciad.ais.model.navaid.ILcdMarker;
import com.luciad.ais.model.navaid.ILcdNDB;
import com.luciad.ais.model.navaid.ILcdTACAN;
import com.luciad.ais.model.navaid.ILcdVOR;
import com.luciad.ais.model.navaid.ILcdWayPoint;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Gives the ICAO chart symbol of an aeronautical point object: a hexagon for a VOR, a square for a
 * DME, a hexagon in a square for a TACAN, a dotted circle for an NDB, a triangle for a waypoint, an
 * ellipse for a marker and a circle for an aerodrome (and any other point). The symbols are drawn in
 * one color at one size; vector icons are drawn when painted, otherwise the icons are images.
 */
public class TLcdICAODefaultSymbolProvider implements ILcdObjectIconProvider {

  private Color fColor = Color.black;
  private int fIconSize = 16;
  /**
   * When true, getIcon returns the drawing icon itself, so it draws sharply at any scale. When
   * false, it returns an image drawn once.
   */
  private boolean fPaintVectorIcons = true;

  public void setColor(Color aColor) {
    fColor = aColor;
  }

  public void setIconSize(int aIconSize) {
    fIconSize = aIconSize;
  }

  public void setPaintVectorIcons(boolean aPaintVectorIcons) {
    fPaintVectorIcons = aPaintVectorIcons;
  }

  @Override
  public boolean canGetIcon(Object aObject) {
    // getIcon does not check for null either: symbolOf(null) matches no interface and gives POINT.
    return aObject != null;
  }

  @Override
  public ILcdIcon getIcon(Object aObject) {
    // A new icon is made on each call and captures the color and size at this moment, so a later
    // setColor or setIconSize does not change icons already handed out.
    SymbolIcon icon = new SymbolIcon(symbolOf(aObject), fColor, fIconSize);
    if (fPaintVectorIcons) {
      return icon;
    }
    BufferedImage image = new BufferedImage(fIconSize, fIconSize, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    try {
      // SymbolIcon ignores the component, so null is acceptable here. It paints at 0, 0 to fill
      // the image from its corner.
      icon.paintIcon(null, graphics, 0, 0);
    } finally {
      graphics.dispose();
    }
    TLcdAWTImageIcon imageIcon = new TLcdAWTImageIcon();
    imageIcon.setImage(image);
    return imageIcon;
  }

  /**
   * @return the symbol of aObject
   */
  protected Symbol symbolOf(Object aObject) {
    // The first match wins, so the order of the tests matters. An object that is both ILcdTACAN
    // and ILcdVOR, for example, is drawn as TACAN, and anything matching none of the tests gets
    // POINT.
    if (aObject instanceof ILcdTACAN) {
      return Symbol.TACAN;
    } else if (aObject instanceof ILcdVOR) {
      return Symbol.VOR;
    } else if (aObject instanceof ILcdDME) {
      return Symbol.DME;
    } else if (aObject instanceof ILcdNDB) {
      return Symbol.NDB;
    } else if (aObject instanceof ILcdWayPoint) {
      return Symbol.WAYPOINT;
    } else if (aObject instanceof ILcdMarker) {
      return Symbol.MARKER;
    } else if (aObject instanceof ILcdAerodrome) {
      return Symbol.AERODROME;
    }
    return Symbol.POINT;
  }

  /**
   * The symbols this provider draws.
   */
  protected enum Symbol {
    VOR, DME, TACAN, NDB, WAYPOINT, MARKER, AERODROME, POINT
  }

  /**
   * An immutable icon of square size fSize. All its fields are final, so clone can simply build an
   * equal new instance.
   */
  private static final class SymbolIcon implements ILcdIcon {

    private final Symbol fSymbol;
    private final Color fColor;
    private final int fSize;

    SymbolIcon(Symbol aSymbol, Color aColor, int aSize) {
      fSymbol = aSymbol;
      fColor = aColor;
      fSize = aSize;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      // Draws on a copy of the graphics, disposed in finally, so the antialiasing, color and
      // stroke set here never leak to the caller's graphics.
      Graphics2D g = (Graphics2D) aGraphics.create();
      try {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(fColor);
        // The stroke grows with the size but is never thinner than one pixel. At size 16 it is
        // max(1, 1.33) = 1.33; at size 12 or less it is 1.
        g.setStroke(new BasicStroke(Math.max(1, fSize / 12f)));
        // s is the last pixel index and c the center. For size 16: s = 15 and c = 7, so the DME
        // square runs from 1 to 14, and the TACAN hexagon has radius 5 inside a square the size of
        // the DME one.
        int s = fSize - 1;
        int c = s / 2;
        switch (fSymbol) {
          case VOR -> g.drawPolygon(hexagon(aX + c, aY + c, s / 2.0));
          case DME -> g.drawRect(aX + 1, aY + 1, s - 2, s - 2);
          case TACAN -> {
            g.drawRect(aX + 1, aY + 1, s - 2, s - 2);
            g.drawPolygon(hexagon(aX + c, aY + c, s / 3.0));
          }
          case NDB -> {
            // Draws 16 dots, 22.5 degrees apart, on a circle of radius 0.9c (6.3 pixels at size
            // 16). Each 2x2 dot is shifted by -1 so that it is centered on its point of the
            // circle.
            for (int i = 0; i < 16; i++) {
              double angle = Math.PI * i / 8;
              g.fillOval(aX + c + (int) Math.round(Math.cos(angle) * c * 0.9) - 1, aY + c + (int) Math.round(Math.sin(angle) * c * 0.9) - 1, 2, 2);
            }
            g.fillOval(aX + c - 2, aY + c - 2, 4, 4);
          }
          // A triangle with its apex at the top center and its base along the bottom row.
          case WAYPOINT -> g.drawPolygon(new int[]{aX + c, aX + s, aX}, new int[]{aY, aY + s, aY + s}, 3);
          // The ellipse spans the full width and half the height, vertically centered. At size 16
          // it runs from y = 3 with height 7.
          case MARKER -> g.drawOval(aX, aY + s / 4, s, s / 2);
          case AERODROME -> {
            g.drawOval(aX + 1, aY + 1, s - 2, s - 2);
            g.fillOval(aX + c - 1, aY + c - 1, 3, 3);
          }
          // POINT, and any symbol not handled above, is a filled disc of diameter s/2 centered on
          // c; at size 16 that is 7 pixels starting at 4.
          default -> g.fillOval(aX + c - s / 4, aY + c - s / 4, s / 2, s / 2);
        }
      } finally {
        g.dispose();
      }
    }

    /**
     * Vertices lie at 60-degree steps starting at angle 0, so there are vertices at the far left
     * and right and the top and bottom edges are flat. Coordinates are rounded to whole pixels.
     */
    private static Polygon hexagon(int aCenterX, int aCenterY, double aRadius) {
      Polygon hexagon = new Polygon();
      for (int i = 0; i < 6; i++) {
        double angle = Math.PI / 3 * i;
        hexagon.addPoint(aCenterX + (int) Math.round(Math.cos(angle) * aRadius), aCenterY + (int) Math.round(Math.sin(angle) * aRadius));
      }
      return hexagon;
    }

    @Override
    public int getIconWidth() {
      return fSize;
    }

    @Override
    public int getIconHeight() {
      return fSize;
    }

    @Override
    public Object clone() {
      return new SymbolIcon(fSymbol, fColor, fSize);
    }
  }
}
