package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Interface for creating components that place labels. This interface handles the grouping
 * of labels into different {@link ILspLabelingAlgorithm} instances.
 *
 * @param <T> the type of labeling algorithm
 */
public interface LabelingAlgorithmProvider<T extends ILspLabelingAlgorithm> {

  /**
   * Returns the labeling algorithm for the given {@link com.luciad.view.lightspeed.painter.label.Label label}.
   *
   * @param aLabel        The label for which to create a labeling algorithm.
   * @param aLabelStyle    the {@link com.luciad.view.lightspeed.layer.TLspPaintState TLspPaintState} of the label
   * @param aViewRef the view reference of the label's layer
   *
   * @return a labeling algorithm for the given parameters.
   */
  public T createAlgorithm( TLspLabelID aLabel, TLspPaintState aLabelStyle, TLspContext aViewRef );
}
