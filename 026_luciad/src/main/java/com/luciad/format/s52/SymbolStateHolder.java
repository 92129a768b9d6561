/*
 * Wraps a single SymbolState created with the holder, and reads and writes its package-private
 * fields directly rather than through the SymbolPresentation accessors. getState returns the live
 * object, so changes made through the holder show in it and changes made to it show through the
 * holder.
 */
package com.luciad.format.s52;

class SymbolStateHolder {

  private SymbolState state;

  { state = new SymbolState(); }

  /**
   * Returns the same instance on every call, not a copy.
   */
  public SymbolState getState() {
    return state;
  }

  public boolean isVisible() {
    return state.visible;
  }

  public void setVisible( boolean aVisible ) {
    state.visible = aVisible;
  }

  public int getPriority() {
    return state.priority;
  }

  public void setPriority( int aPriority ) {
    state.priority = aPriority;
  }

  public void setColorScheme( ColorScheme aColorScheme ) {
    state.colorScheme = aColorScheme;
  }

  public ColorScheme getColorScheme() {
    return state.colorScheme;
  }

  public SymbolType getSymbolType() {
    return state.symbolType;
  }

  public void setSymbolType( SymbolType aSymbolType ) {
    state.symbolType = aSymbolType;
  }

  public ComponentSymbol[] getComponentSymbols() {
    return state.componentSymbols;
  }

  /**
   * Stores the array as given; unlike SymbolState.setComponentSymbol, a null argument stays null
   * instead of becoming an empty array.
   */
  public void setComponentSymbols( ComponentSymbol[] aComponentSymbols ) {
    state.componentSymbols = aComponentSymbols;
  }

  public com.luciad.gui.ILcdIcon[] getComponents() {
    return state.components;
  }

  public void setComponents( com.luciad.gui.ILcdIcon[] aComponents ) {
    state.components = aComponents;
  }

  public String[] getKeywords() {
    return state.keywords;
  }

  public void setKeywords( String[] aKeywords ) {
    state.keywords = aKeywords;
  }

  public int getLineWidth() {
    return state.lineWidth;
  }

  public void setLineWidth( int aLineWidth ) {
    state.lineWidth = aLineWidth;
  }

  public int getSymbolIndex() {
    return state.symbolIndex;
  }

  public void setSymbolIndex( int aSymbolIndex ) {
    state.symbolIndex = aSymbolIndex;
  }

  public boolean isTextEnabled() {
    return state.textEnabled;
  }

  public void setTextEnabled( boolean aTextEnabled ) {
    state.textEnabled = aTextEnabled;
  }

  public int getRotationOffset() {
    return state.rotationOffset;
  }

  public void setRotationOffset( int aRotationOffset ) {
    state.rotationOffset = aRotationOffset;
  }

  /**
   * NaN until it is set, because the wrapped state's rotation starts as NaN.
   */
  public double getRotation() {
    return state.rotation;
  }

  public void setRotation( double aRotation ) {
    state.rotation = aRotation;
  }
}
