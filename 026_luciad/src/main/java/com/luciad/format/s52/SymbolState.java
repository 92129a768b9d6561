/*
 * Holds a symbol's presentation values in plain package-private fields, which can be read and
 * written through the SymbolPresentation accessors or directly by SymbolStateHolder. The copy
 * constructor takes the values of another presentation. Otherwise rotation starts as NaN and the
 * other fields take Java defaults.
 */
package com.luciad.format.s52;

/**
 *
 * Mutable implementation of {@link SymbolPresentation}.
 *
 */
public class SymbolState implements SymbolPresentation {
  double rotation;
  ComponentSymbol[] componentSymbols;
  com.luciad.gui.ILcdIcon[] components;
  SymbolType symbolType;
  String[] keywords;
  int priority;
  int lineWidth;
  ColorScheme colorScheme;
  boolean visible;
  int symbolIndex;
  boolean textEnabled;
  int rotationOffset;

  {
    // Runs before either constructor body, so a state built with the no-argument constructor
    // reports a NaN rotation rather than 0.
    rotation = Double.NaN;
  }

  /**
   * Copies field values from aPresentation. Arrays are assigned, not cloned, so both objects share
   * them when the source returns its own arrays, as a SymbolState does. A source that is not a
   * SymbolState contributes a one-element array even when its component symbol is null.
   */
  public SymbolState( SymbolPresentation aPresentation ) {
    priority = aPresentation.getPriority();
    visible = aPresentation.isVisible();
    colorScheme = aPresentation.getColorScheme();
    symbolType = aPresentation.getSymbolType();
    // Only a SymbolState carries several component symbols
    componentSymbols = ( aPresentation instanceof SymbolState )
                       ?
                       ( (SymbolState) aPresentation ).componentSymbols
                       :
                       new ComponentSymbol[]{ aPresentation.getComponentSymbol() };
    components = aPresentation.getComponents();
    keywords = aPresentation.getKeywords();
    lineWidth = aPresentation.getLineWidth();
    symbolIndex = aPresentation.getSymbolIndex();
    textEnabled = aPresentation.isTextEnabled();
    rotationOffset = aPresentation.getRotationOffset();
    rotation = aPresentation.getRotation();
  }

  public SymbolState() {
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  public void setVisible( boolean aVisible ) {
    visible = aVisible;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  public void setPriority( int aPriority ) {
    priority = aPriority;
  }

  @Override
  public void setColorScheme( ColorScheme aColorScheme ) {
    colorScheme = aColorScheme;
  }

  @Override
  public ColorScheme getColorScheme() {
    return colorScheme;
  }

  @Override
  public SymbolType getSymbolType() {
    return symbolType;
  }

  @Override
  public void setSymbolType( SymbolType aSymbolType ) {
    symbolType = aSymbolType;
  }

  @Override
  public ComponentSymbol getComponentSymbol() {
    // Only the first component symbol is reachable through this accessor; a null or empty array
    // gives null.
    return ( componentSymbols != null && componentSymbols.length > 0 ) ? componentSymbols[ 0 ] : null;
  }

  @Override
  public void setComponentSymbol( ComponentSymbol aComponentSymbol ) {
    // Null clears the list to an empty array, so getComponentSymbol then returns null.
    componentSymbols = aComponentSymbol != null ? new ComponentSymbol[]{ aComponentSymbol } : new ComponentSymbol[]{};
  }

  public ComponentSymbol[] getComponentSymbols() {
    return componentSymbols;
  }

  public void setComponentSymbols( ComponentSymbol[] aComponentSymbols ) {
    // Replaces all component symbols; the array is stored as given.
    componentSymbols = aComponentSymbols;
  }

  @Override
  public com.luciad.gui.ILcdIcon[] getComponents() {
    return components;
  }

  @Override
  public void setComponents( com.luciad.gui.ILcdIcon[] aComponents ) {
    components = aComponents;
  }

  @Override
  public String[] getKeywords() {
    return keywords;
  }

  @Override
  public void setKeywords( String[] aKeywords ) {
    keywords = aKeywords;
  }

  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  @Override
  public void setLineWidth( int aLineWidth ) {
    lineWidth = aLineWidth;
  }

  @Override
  public int getSymbolIndex() {
    return symbolIndex;
  }

  @Override
  public void setSymbolIndex( int aSymbolIndex ) {
    symbolIndex = aSymbolIndex;
  }

  @Override
  public boolean isTextEnabled() {
    return textEnabled;
  }

  @Override
  public void setTextEnabled( boolean aTextEnabled ) {
    textEnabled = aTextEnabled;
  }

  @Override
  public int getRotationOffset() {
    return rotationOffset;
  }

  @Override
  public void setRotationOffset( int aRotationOffset ) {
    rotationOffset = aRotationOffset;
  }

  @Override
  public double getRotation() {
    return rotation;
  }

  @Override
  public void setRotation( double aRotation ) {
    rotation = aRotation;
  }
}
