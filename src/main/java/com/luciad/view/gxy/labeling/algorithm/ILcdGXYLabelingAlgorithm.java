package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.util.List;

/**
 * Interface for a labeling algorithm.
 * A typical implementation consists of two steps:
 * collect all relevant info for the labels to place,
 * which is then used to compute the final placement of the labels.
 */
public interface ILcdGXYLabelingAlgorithm extends ILcdCloneable {

  /**
   * Collects all relevant information for each of the given labels.
   * This information is stored in an TLcdCollectedLabelInfoList instance.
   * <p/>
   * This is a required step before calling {@link #computeLabelPlacements} method.
   *
   * @param aLabelsToCollect list of {@link TLcdLabelIdentifier label identifiers} for which the
   *                         information needs to be preprocessed.
   * @param aGraphics        the {@link java.awt.Graphics} instance that can be used to measure/compute
   *                         information regarding the label placement.
   * @param aGXYView         the view information used.
   *
   * @return the collected label information for the labels given in <code>aLabelsToCollect</code>
   */
  TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect,
                                              Graphics aGraphics,
                                              ILcdGXYView aGXYView);

  /**
   * Computes the label placements for all labels based on the collected label info,
   * the label conflict checker and the view information.
   *
   * @param aLabelInfoList      A collected label info as returned by the collectLabelInfo method.
   * @param aLabelConflictCheck the conflict checker to use for the labels.
   * @param aView               The view requesting the label placement.
   *
   * @return the placements of the labels.
   *
   * @see TLcdLabelPlacement
   */
  List<TLcdLabelPlacement> computeLabelPlacements(TLcdCollectedLabelInfoList aLabelInfoList,
                                                  ILcdLabelConflictChecker aLabelConflictCheck,
                                                  ILcdGXYView aView);

}
