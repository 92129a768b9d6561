/*
 * Line primitive that records each segment twice: in a private GeneralPath, whose outline getShape
 * builds, and in the inherited PointPath, which paintPrimitive draws. Both stores take the same
 * calls in the same order through lineTo, moveTo and closePath, so they describe one path. The
 * stroke for both drawing and the outline comes from fWidth and scale through DashStrokes.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.view.gxy.PointPath;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Specialization of a PointPath that eases the path drawing process.
 * This class wraps a GeneralPath, to assemble the points and construct the
 * geom path.
 */
class StrokeSymbol extends PointPath implements S52Primitive {

  String color;
  int fWidth;
  private GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO, 3 );
  double scale;

  public void lineTo( int x, int y ) {
    path.lineTo( x, y );
    super.addLinePoint( x, y );
  }

  public void moveTo( int x, int y ) {
    path.moveTo( x, y );
    super.addMovePoint( x, y );
  }

  @Override
  public void closePath() {
    super.closePath();
    path.closePath();
  }

  @Override
  public Object clone() {
    return null;
  }

  @Override
  public int getIconHeight() {
    return 0;
  }

  @Override
  public int getIconWidth() {
    return 0;
  }

  /**
   * Draws with the shared default color mapper rather than a caller-supplied one.
   */
  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    paintPrimitive( c, g, x, y, S52Symbol.defaultColorMapper );
  }

  @Override
  public Shape getShape() {
    return DashStrokes.createSolidStroke( fWidth, scale ).createStrokedShape( path );
  }

  @Override
  public String getColor() {
    return color;
  }

  @Override
  public void paintPrimitive( Component c, Graphics g, int x, int y, ColorResolver map ) {
    // A null resolver leaves the graphics color as the caller set it, but the stroke is still
    // replaced; g must be a Graphics2D because of the cast.
    if ( map != null ) {
      g.setColor( map.resolveColor( getColor() ) );
    }
    ( (Graphics2D) g ).setStroke( DashStrokes.createSolidStroke( fWidth, scale ) );
    drawPath( g );
  }

  public float getWidth() {
    return DashStrokes.scaleWidth( fWidth, scale );
  }
}
