/*
 * Draws a circle as an oval whose diameter is twice the radius and whose top-left corner is the
 * stored origin, filled or outlined depending on the filled flag. The nested CircleBuilder writes
 * all fields into one instance; painting then resolves the color name through a color provider and
 * installs a solid stroke built from the pen width and scale factor. getShape uses that same
 * stroke to outline the circle, giving a ring whose thickness is the pen width.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 *
 * Class used to render a circle icon corresponding to the {@code CI} (CIRCLE) instruction.
 */
class S52CircleIcon implements com.luciad.format.s52.S52ColoredIcon {

  private boolean filled;
  private int transparency;
  /**
   * Defaults to 0.0 until CircleBuilder.setScaleFactor sets it; feeds both the stroke and
   * getWidth.
   */
  private double scaleFactor;

  private S52CircleIcon() {
  }

  @Override
  public int getIconWidth() {
    return 0;
  }

  @Override
  public int getIconHeight() {
    return 0;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    paintWithColor( aComponent, aGraphics, aX, aY, TLcdS52Symbol.defaultColorProvider );
  }

  @Override
  public Shape getShape() {
    // The stroked outline is returned even for a filled circle; for radius 5 at origin (10, 20)
    // the ellipse bounds are (10, 20, 10, 10).
    return DashStrokes.createSolidStroke( width, scaleFactor ).createStrokedShape( new Ellipse2D.Double( getX(), getY(), getRadius() * 2, getRadius() * 2 ) );
  }

  @Override
  public Object clone() {
    return null;
  }

  @Override
  public String getColor() {
    return this.color;
  }

  @Override
  public void paintWithColor( Component aComponent, Graphics aGraphics, int aX, int aY, ILcdS52ColorProvider aColorProvider ) {
    // A null provider keeps the current graphics color.
    if ( aColorProvider != null ) {
      aGraphics.setColor( aColorProvider.getS52Color( getColor() ) );
    }
    ( (Graphics2D) aGraphics ).setStroke( DashStrokes.createSolidStroke( width, scaleFactor ) );
    if ( this.filled ) {
      // fillOval does not use the stroke; only the drawOval branch below is affected by it.
      aGraphics.fillOval( getX(), getY(), getRadius() * 2, getRadius() * 2 );
    } else {
      aGraphics.drawOval( getX(), getY(), getRadius() * 2, getRadius() * 2 );
    }

  }

  /**
   * Returns the pen <b>width</b> of the circle.
   *
   * @return the width of the circle.
   */
  public float getWidth() {
    // Returns the width scaled by DashStrokes as a float, whereas CircleBuilder.getWidth returns
    // the raw int.
    return DashStrokes.scaleWidth( width, scaleFactor );
  }

  /**
   * Returns the <b>radius</b> of the displayed circle.
   *
   * @return the radius.
   */
  public int getRadius() {
    return this.radius;
  }

  /**
   * Returns the <b>X</b> position of the <b>circle</b> icon.
   *
   * @return the X position.
   */
  public int getX() {
    return this.originX;
  }

  /**
   * Returns the <b>Y</b> position of the <b>circle</b> icon.
   *
   * @return the Y position.
   */
  public int getY() {
    return this.originY;
  }

  public boolean isFilled() {
    return filled;
  }

  public int getTransparency() {
    return transparency;
  }

  private String color;
  private int width;
  private int originX;
  private int originY;
  private int radius;

  /**
   * Builder getters read the same fields the icon getters do; build returns the one icon the
   * builder owns, so later setters still alter it.
   */
  static class CircleBuilder {
    private S52CircleIcon icon = new S52CircleIcon();

    public S52CircleIcon build() {
      return icon;
    }

    public void setColor( String aColor ) {
      icon.color = aColor;
    }

    public int getRadius() {
      return icon.radius;
    }

    public void setRadius( int aRadius ) {
      icon.radius = aRadius;
    }

    public int getWidth() {
      return icon.width;
    }

    public void setWidth( int aWidth ) {
      icon.width = aWidth;
    }

    public int getX() {
      return icon.originX;
    }

    public void setX( int aX ) {
      icon.originX = aX;
    }

    public int getY() {
      return icon.originY;
    }

    public void setY( int aY ) {
      icon.originY = aY;
    }

    public boolean isFilled() {
      return icon.filled;
    }

    public void setFilled( boolean aFilled ) {
      icon.filled = aFilled;
    }

    public int getTransparency() {
      return icon.transparency;
    }

    public void setTransparency( int aTransparency ) {
      icon.transparency = aTransparency;
    }

    public void setScaleFactor( double aScaleFactor ) {
      icon.scaleFactor = aScaleFactor;
    }
  }
}
