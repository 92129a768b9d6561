package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.view.ObjectLocator;

/**
 * Provides a LabelingAlgorithm for a given ObjectLocator.
 */
public interface ILcdGXYLabelLabelingAlgorithmProvider<T extends LabelingAlgorithm> {

  /**
   * Provide a LabelingAlgorithm for the ObjectLocator or null if no such Algorithm was found.
   * @param aGroupedLabel an ObjectLocator.
   * @return a LabelingAlgorithm or null.
   */
  public T getLabelingAlgorithm( ObjectLocator aGroupedLabel );
}
