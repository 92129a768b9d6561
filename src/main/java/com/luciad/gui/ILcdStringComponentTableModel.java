package com.luciad.gui;

import java.awt.Component;

/**
 * The interface for models of a table that pairs string labels with components.
 */
public interface ILcdStringComponentTableModel {
  /**
   * Returns the number of rows in this model.
   */
  public int getRowCount();

  /**
   * Returns the label for the row with the specified index.
   */
  public String getLabel( int aRowIndex );

  /**
   * Returns the component for the row with the specified index.
   */
  public Component getComponent( int aRowIndex );
}
