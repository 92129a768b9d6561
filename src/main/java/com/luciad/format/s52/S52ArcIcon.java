/*
 * Holds an arc's color name, pen width, start point, center point, angle and scale factor, all
 * written only through the nested ArcBuilder and read through plain getters. Painting resolves the
 * color name through an S52 color provider and installs on the graphics context a solid stroke
 * built from the width and scale factor, while the icon reports zero size and returns null for its
 * shape and clone.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * <p>
 *   <b>Representation of an arc in the S52 stream</b>.
 * </p>
 */
class S52ArcIcon implements S52ColoredIcon {

  /**
   * Private, so instances come only from ArcBuilder, which writes the fields directly.
   */
  private S52ArcIcon() {
  }

  @Override
  public int getIconHeight() {
    return 0;
  }

  @Override
  public int getIconWidth() {
    return 0;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    // Routes to paintWithColor with the shared default provider from TLcdS52Symbol.
    paintWithColor( aComponent, aGraphics, aX, aY, TLcdS52Symbol.defaultColorProvider );
  }

  @Override
  public Shape getShape() {
    return null;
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
    // With a null provider the graphics keeps whatever color it already had; the stroke is still
    // replaced, which needs a Graphics2D context.
    if ( aColorProvider != null ) {
      aGraphics.setColor( aColorProvider.getS52Color( getColor() ) );
    }
    ( (Graphics2D) aGraphics ).setStroke( DashStrokes.createSolidStroke( width, scaleFactor ) );
  }

  /**
   * Returns the arc angle.
   *
   * @return the arc angle.
   */
  public double getArcAngle() {
    return this.arcAngle;
  }

  /**
   * Returns the arc width.
   *
   * @return the width.
   */
  public int getWidth() {
    return this.width;
  }

  /**
   * Returns the start X.
   *
   * @return the start X.
   */
  public int getX() {
    return this.originX;
  }

  /**
   * Returns the start Y.
   *
   * @return the start Y.
   */
  public int getY() {
    return this.originY;
  }

  /**
   * Returns the center X.
   *
   * @return the center X.
   */
  public int getCenterX() {
    return this.centerX;
  }

  /**
   * Returns the center Y.
   *
   * @return the center Y.
   */
  public int getCenterY() {
    return this.centerY;
  }

  private String color;

  private int width;

  private int originX;

  private int originY;

  private int centerX;

  private int centerY;

  private double arcAngle;
  /**
   * Passed with width to DashStrokes.createSolidStroke; left at 0.0 unless the builder sets it.
   */
  private double scaleFactor;

  /**
   * Each builder owns one icon created up front; setters mutate it in place and build returns that
   * same object, so setters called after build still change the built icon.
   */
  static class ArcBuilder {
    private S52ArcIcon icon = new S52ArcIcon();

    public S52ArcIcon build() {
      return icon;
    }

    public double getArcAngle() {
      return icon.arcAngle;
    }

    public void setArcAngle( double aArcAngle ) {
      icon.arcAngle = aArcAngle;
    }

    public void setColor( String aColor ) {
      icon.color = aColor;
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

    public int getCenterX() {
      return icon.centerX;
    }

    public void setCenterX( int aCenterX ) {
      icon.centerX = aCenterX;
    }

    public int getCenterY() {
      return icon.centerY;
    }

    public void setCenterY( int aCenterY ) {
      icon.centerY = aCenterY;
    }

    public void setScaleFactor( double aScaleFactor ) {
      icon.scaleFactor = aScaleFactor;
    }
  }
}
