package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * {@code ILspLabelingAlgorithmProvider} is used to determine which {@code ILspLabelingAlgorithm} to apply to a given label.
 */
public interface ILspLabelingAlgorithmProvider<T extends ILspLabelingAlgorithm> {

  /**
   * Returns the labeling algorithm to use for the given label, or {@code null} if the label
   * should not be placed.
   *
   * @param aLabel a label.
   * @param aPaintState that paint state of the label
   * @param aContext the context in which the given label is located.
   * @return a labeling algorithm or {@code null}
   */
  T getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext);

}
