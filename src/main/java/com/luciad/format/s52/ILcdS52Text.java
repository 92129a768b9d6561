package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * ILcdS52Text represents the S-52 text required by a S-52 text label.
 *
 */
public interface ILcdS52Text extends ILcdIcon {

  /**
   * Returns the S57 attribute code.
   * @return the S57 attribute code.
   */
  int getAttribute();

  /**
   * Sets the label text.
   * @param aText The label text.
   */
  void setText(String aText);

  /**
   * Returns the text group for this text.
   * @return the text group for this text.
   */
  int getTextGroup();

}
