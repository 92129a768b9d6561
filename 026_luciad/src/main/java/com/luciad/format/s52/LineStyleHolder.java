/*
 * Builds a StrokedPathSymbol by writing straight into its fields and forwarding path calls to it.
 * The one instance created with the holder is the one getDelegate returns, so setters or points
 * added after handing it out still change that same symbol. setScale stores into the symbol's
 * pixelSize field.
 */
package com.luciad.format.s52;

/**
 * Builder for the StrokedPathSymbol instances.
 */
class LineStyleHolder implements PointBuffer {

  private StrokedPathSymbol delegate = new StrokedPathSymbol();

  public StrokedPathSymbol getDelegate() {
    return delegate;
  }

  public void setColor( String name ) {
    delegate.color = name;
  }

  public int getWidth() {
    return delegate.fWidth;
  }

  public void setWidth( int w ) {
    delegate.fWidth = w;
  }

  public boolean isFilled() {
    return delegate.filled;
  }

  public void setFilled( boolean b ) {
    delegate.filled = b;
  }

  public boolean isOutlined() {
    return delegate.outlined;
  }

  public void setOutlined( boolean b ) {
    delegate.outlined = b;
  }

  public int getAlpha() {
    return delegate.alpha;
  }

  public void setAlpha( int a ) {
    delegate.alpha = a;
  }

  /**
   * Each point fed through PointBuffer is joined to the previous one by a line; use moveTo to
   * begin a separate subpath.
   */
  @Override
  public void addPoint( int x, int y ) {
    delegate.lineTo( x, y );
  }

  public void moveTo( int x, int y ) {
    delegate.moveTo( x, y );
  }

  public void closePath() {
    delegate.closePath();
  }

  @Override
  public void trimToSize() {
    delegate.trimToSize();
  }

  public void setScale( double s ) {
    delegate.pixelSize = s;
  }
}
