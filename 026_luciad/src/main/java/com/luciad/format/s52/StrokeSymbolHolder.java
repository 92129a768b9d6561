/*
 * Builder that fills one StrokeSymbol created with the holder: color, width and scale go into its
 * fields, and points go to its path methods.
 */
package com.luciad.format.s52;

/**
 * Builder for the line symbol class.
 */
class StrokeSymbolHolder implements PointBuffer {

  private StrokeSymbol symbol = new StrokeSymbol();

  public StrokeSymbol getSymbol() {
    return symbol;
  }

  public void setColor( String c ) {
    symbol.color = c;
  }

  public int getWidth() {
    return symbol.fWidth;
  }

  public void setWidth( int w ) {
    symbol.fWidth = w;
  }

  /**
   * A PointBuffer point extends the current subpath with a line; moveTo starts a new one.
   */
  @Override
  public void addPoint( int x, int y ) {
    symbol.lineTo( x, y );
  }

  public void moveTo( int x, int y ) {
    symbol.moveTo( x, y );
  }

  @Override
  public void trimToSize() {
    symbol.trimToSize();
  }

  public void setScale( double s ) {
    symbol.scale = s;
  }
}
