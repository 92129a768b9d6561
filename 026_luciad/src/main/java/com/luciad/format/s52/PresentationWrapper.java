/*
 * Passes every call straight through to a single LazyStyleDelegate that collects the point, area
 * and text styles, icons, names, offsets and flags. createFillStyle and createLineStyle build a
 * new layer from the current area or point style, if there is one, and register it before handing
 * the builder back.
 */
package com.luciad.format.s52;

import com.luciad.gui.JRenderable;

class PresentationWrapper {

  private LazyStyleDelegate delegate = new LazyStyleDelegate();

  public void addPresentation( SymbolDescriptor desc ) {
    delegate.addPresentation( desc );
  }

  /**
   * Returns the delegate itself rather than a copy, so later changes made through this wrapper
   * show up in the returned descriptor.
   */
  public SymbolDescriptor getPresentation() {
    return delegate;
  }

  /**
   * Creates a layered style suitable for fill icons.
   *
   * @return a builder suitable for constructing a new fill layer.
   */
  public CachedIconSymbolBuilder createFillStyle() {
    CachedIconSymbolBuilder builder;

    if (getAreaStyle() == null) {
      builder = new CachedIconSymbolBuilder();
    } else {
      builder = new CachedIconSymbolBuilder( getAreaStyle() );
    }

    // The symbol is added as an area style before the caller configures the returned builder.
    addArea( builder.getSymbol() );
    return builder;
  }

  /**
   * Creates a layered style suitable for line drawing.
   *
   * @return a ShapeBuilder suitable for constructing a new layer.
   */
  public ShapeBuilder createLineStyle() {
    ShapeBuilder builder;

    if (getPointStyle() == null) {
      builder = new ShapeBuilder();
    } else {
      builder = new ShapeBuilder( getPointStyle() );
    }

    // The built stroke is registered as a point style at creation, before the returned builder is
    // used.
    addPoint( builder.build() );
    return builder;
  }

  public void addPoint( StrokeStyle strokeStyle ) {
    delegate.addPoint( strokeStyle );
  }

  public void addArea( Symbol symbol ) {
    delegate.addArea( symbol );
  }

  public void addText( TextSymbol s52Style ) {
    delegate.addText( s52Style );
  }

  public void setComponents( JRenderable[] icons ) {
    delegate.setComponents( icons );
  }

  public void setNames( String[] names ) {
    delegate.setNames( names );
  }

  public void setOffsetX( int offX ) {
    delegate.setOffsetX( offX );
  }

  public void setOffsetY( int offY ) {
    delegate.setOffsetY( offY );
  }

  public void setDisplayFlag( boolean flag ) {
    delegate.setDisplayFlag( flag );
  }

  public void setPriority( int value ) {
    delegate.setPriority( value );
  }

  public void setOpacity( double opacity ) {
    delegate.setOpacity( opacity );
  }

  public boolean isVisible() {
    return delegate.isVisible();
  }

  public int getFlags() {
    return delegate.getFlags();
  }

  public StrokeStyle getPointStyle() {
    return delegate.getPointStyle();
  }

  public Symbol getAreaStyle() {
    return delegate.getAreaStyle();
  }

  public TextSymbol getTextStyle() {
    return delegate.getTextStyle();
  }

  public JRenderable[] getComponents() {
    return delegate.getComponents();
  }

  public String[] getNames() {
    return delegate.getNames();
  }

  public int getCategory() {
    return delegate.getCategory();
  }

  public int getIndex() {
    return delegate.getIndex();
  }

  public boolean isClipped() {
    return delegate.isClipped();
  }

  public int getPriority() {
    return delegate.getPriority();
  }

  public double getOpacity() {
    return delegate.getOpacity();
  }
}
