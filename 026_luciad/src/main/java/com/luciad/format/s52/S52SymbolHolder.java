/*
 * Builds up an S52Symbol by writing straight into its package-private fields, including values
 * that S52Symbol has no public setter for: the color mapper, anti-aliasing and the color scheme
 * index. The symbol is created once per holder through the overridable createSymbol.
 */
package com.luciad.format.s52;

class S52SymbolHolder {

  protected S52Symbol symbol;

  { symbol = createSymbol(); }


  public S52Symbol getSymbol() {
    return symbol;
  }

  /**
   * Called from the instance initializer, so an override runs before the subclass's own field
   * initializers.
   */
  protected S52Symbol createSymbol() {
    return new S52Symbol();
  }


  public void setColorMapper( ColorMapper aColorMapper ) {
    ( (S52Symbol) symbol ).colorMapper = aColorMapper;
  }

  public void setAntiAliasing( boolean aAntiAliasing ) {
    symbol.antiAliasing = aAntiAliasing;
  }

  public void setWidth( int aWidth ) {
    symbol.width = aWidth;
  }

  public void setHeight( int aHeight ) {
    symbol.height = aHeight;
  }

  public void setComponents( com.luciad.gui.ILcdIcon[] aComponents ) {
    symbol.components = aComponents;
  }

  void setBoundsX( int aX ) {
    symbol.boundsX = aX;
  }

  void setBoundsY( int aY ) {
    symbol.boundsY = aY;
  }

  void setBoundsWidth( int aW ) {
    symbol.boundsWidth = aW;
  }

  void setBoundsHeight( int aH ) {
    symbol.boundsHeight = aH;
  }

  void setAnchorOffset( int aAnchorOffset ) {
    symbol.anchorOffset = aAnchorOffset;
  }

  void setLineOffset( int aLineOffset ) {
    symbol.lineOffset = aLineOffset;
  }

  void setColorSchemeIndex( int colorSchemeIndex ) {
    symbol.colorSchemeIndex = colorSchemeIndex;
  }

}
