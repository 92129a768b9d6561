/*
 * Declares a drawing descriptor: an active flag, a read-only priority, and read/write slots for a
 * stroke style, a symbol, a text symbol, icons, labels, width limits, a hidden flag, depth and
 * scale.
 */
package com.luciad.format.s52;

/**
 * Rendering descriptor.
 */
public interface SymbolDescriptor {

  /**
   * Five state values numbered 0 to 4; no method here takes or returns them.
   */
  int STATE_0 = 0;
  int STATE_1 = 1;
  int STATE_2 = 2;
  int STATE_3 = 3;
  int STATE_4 = 4;

  /**
   * @return true if this descriptor is active
   */
  boolean isActive();

  int getPriority();

  StrokeStyle getStyle();

  void setStyle( StrokeStyle style );

  Symbol getSymbol();

  void setSymbol( Symbol symbol );

  TextSymbol getTextSymbol();

  void setTextSymbol( TextSymbol textSymbol );

  com.luciad.gui.ILcdIcon[] getIcons();

  void setIcons( com.luciad.gui.ILcdIcon[] icons );

  String[] getLabels();

  void setLabels( String[] labels );

  int getMinWidth();

  void setMinWidth( int minWidth );

  int getMaxWidth();

  void setMaxWidth( int maxWidth );

  boolean isHidden();

  void setHidden( boolean hidden );

  int getDepth();

  void setDepth( int depth );

  double getScale();

  void setScale( double scale );
}
