package com.luciad.format.s52;

/**
 * Interface for text symbols that can be added to the symbol descriptors.
 */
public interface TextSymbol extends com.luciad.gui.ILcdIcon {

  /**
   * Gets the number of text lines.
   *
   * @return The number of lines.
   */
  int getLineCount();

  /**
   * This method allows the client to specify the text to be displayed.
   *
   * @param text New text to be displayed.
   */
  void setText( String text );

  int getFontSize();
}
