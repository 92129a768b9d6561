package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.view.TLcdLabelIdentifier;

/**
 * Can provide an {@link ILcdGXYLabelingAlgorithm} for a {@link TLcdLabelIdentifier}.
 *
 * @see TLcdGXYCompositeLabelingAlgorithm
 */
public interface ILcdGXYLabelLabelingAlgorithmProvider<T extends ILcdGXYLabelingAlgorithm> {

  /**
   * Returns the {@link ILcdGXYLabelingAlgorithm} for this label.
   *
   * @param aLabel the {@link TLcdLabelIdentifier} of the label.
   *
   * @return the {@link ILcdGXYLabelingAlgorithm} for this label.
   */
  public T getLabelingAlgorithm(TLcdLabelIdentifier aLabel);

}
