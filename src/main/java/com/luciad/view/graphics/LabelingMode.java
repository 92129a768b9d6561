package com.luciad.view.graphics;

/**
 * Style for a {@link com.luciad.view.graphics.LabelingSettings}.
 */
public class LabelingMode {
  private int value;

  /**
   * Package-private, so code outside this package can only use the LabelingSettings constants.
   */
  LabelingMode( int aValue ) {
    value = aValue;
  }
}
