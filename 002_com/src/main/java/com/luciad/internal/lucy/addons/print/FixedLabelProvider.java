package com.luciad.internal.lucy.addons.print;

import com.luciad.view.gxy.AbstractLabelProvider;
import com.luciad.view.gxy.GridBounds;

/**
 * Label provider with a fixed set of labels.
 * These labels are returned "as is".
 */
class FixedLabelProvider extends AbstractLabelProvider {
  private String[] _labels;

  /**
   * Constructor.
   * @param aLabels The fixed set of labels to return. Labels are not translated.
   */
  public FixedLabelProvider(String[] aLabels) {
    _labels = aLabels;
  }

  @Override
  protected String[] retrieveLabels(int aValue, GridBounds aGridBounds) {
    // The same array is returned for every value and bounds, without copying.
    return _labels;
  }
}
