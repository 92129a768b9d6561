/*
 * A stroked S52 line symbol that records each moveTo and lineTo twice: in the inherited
 * TLcdAWTPath, which drawPolyline paints, and in a GeneralPath, from which getShape builds the
 * stroked outline. Color token, width and scale factor are set only through PolylinePathBuilder,
 * which feeds in the coordinates as a PathSink. Painting resolves the token through a color
 * provider and uses a solid stroke from DashStrokes for the width and scale factor.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

class S52PolylinePath extends TLcdAWTPath implements S52ColoredIcon {

  private String color;
  private int fWidth;
  /**
   * Mirror of the inherited point list, kept so the stroked shape can be built with the same
   * stroke that is used for painting.
   */
  private GeneralPath path = new GeneralPath(
      GeneralPath.WIND_NON_ZERO,
      3);

  private double scaleFactor;


  private S52PolylinePath() {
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

    // set color and stroke width
    if (aColorProvider != null) {
      // With a null provider, the color already set on aGraphics is kept.
      aGraphics.setColor(aColorProvider.getS52Color(getColor()));
    }
    ((Graphics2D) aGraphics).setStroke(DashStrokes.createSolidStroke(fWidth, scaleFactor));

    drawPolyline(aGraphics);
  }


  public float getWidth() {
    return DashStrokes.scaleWidth(fWidth, scaleFactor);
  }


  static class PolylinePathBuilder implements PathSink {

    /**
     * getPath returns this one instance, so later builder calls keep changing it.
     */
    private S52PolylinePath polyline = new S52PolylinePath();

    public S52PolylinePath getPath() {
      return polyline;
    }

    public void setColor(String aColor) {
      polyline.color = aColor;
    }

    public int getWidth() {
      return polyline.fWidth;
    }

    public void setWidth(int aWidth) {
      polyline.fWidth = aWidth;
    }

    public void lineTo(int aX, int aY) {
      polyline.lineTo(aX, aY);
    }

    public void moveTo(int aX, int aY) {
      polyline.moveTo(aX, aY);
    }

    public void trimToSize() {
      polyline.trimToSize();
    }

    public void setScaleFactor(double aScaleFactor) {
      polyline.scaleFactor = aScaleFactor;
    }
  }
}
