package com.luciad.lucy.map.labeling;

import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

/**
 * Lightweight class containing various settings which have an influence on how the labels of layers controlled by this
 * hint are placed.
 */
public class TLcyGXYLabelPlacementHint {

  /**
   * This value can be used for a layer in case its labels can be rendered in the background and should not be taken
   * into account when placing labels of other layers.
   */
  public static final String DEFAULT_LABEL_PLACEMENT_GROUP = "background";
  /**
   * A null provider has two meanings: either nothing is specified, or the layers take no part in
   * label placement. This class cannot tell them apart.
   */
  private ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> labelingAlgorithmProvider;
  /**
   * Null means no obstacle provider is specified.
   */
  private ILcdGXYLabelObstacleProvider labelObstacleProvider;
  /**
   * Null means no group; DEFAULT_LABEL_PLACEMENT_GROUP is one value this may hold.
   */
  private String labelPlacementGroup;

  /**
   * Creates a label placement hint with the given properties.
   * @param aLabelingAlgorithmProvider the labeling algorithm provider to use for the layers controlled by this hint,
   * or <code>null</code> if either no labeling algorithm provider is specified, or in case the controlled layers
   * shouldn't participate in label placement at all.
   * @param aLabelObstacleProvider the obstacle provider to use for the layers controlled by this hint, or
   * <code>null</code> if no obstacle provider is specified.
   * @param aLabelPlacementGroup the label placement group to which the controlled layers by this hint belong, or
   * <code>null</code> if no label placement group is specified.
   */
  public TLcyGXYLabelPlacementHint(ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> aLabelingAlgorithmProvider,
                                   ILcdGXYLabelObstacleProvider aLabelObstacleProvider,
                                   String aLabelPlacementGroup) {
    // No argument is checked and each may be null. The references are stored as given, and there
    // are no setters, so the hint's own fields never change after construction.
    labelingAlgorithmProvider = aLabelingAlgorithmProvider;
    labelObstacleProvider = aLabelObstacleProvider;
    labelPlacementGroup = aLabelPlacementGroup;
  }

  /**
   * Returns the labeling algorithm provider to use for the layers controlled by this hint, or
   * <code>null</code> if either no labeling algorithm provider is specified, or in case the controlled layers
   * shouldn't participate in label placement at all.
   * @return the labeling algorithm provider to use for the layers controlled by this hint, or
   * <code>null</code> if either no labeling algorithm provider is specified, or in case the controlled layers
   * shouldn't participate in label placement at all.
   */
  public ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> getLabelingAlgorithmProvider() {
    // Callers that get null here must handle both documented meanings.
    return labelingAlgorithmProvider;
  }

  /**
   * Returns the label obstacle provider to use for the layers controlled by this hint, or
   * <code>null</code> if no label obstacle provider is specified.
   * @return the label obstacle provider to use for the layers controlled by this hint, or
   * <code>null</code> if no label obstacle provider is specified.
   */
  public ILcdGXYLabelObstacleProvider getLabelObstacleProvider() {
    return labelObstacleProvider;
  }

  /**
   * Returns the label placement group to which the controlled layers by this hint belong, or
   * <code>null</code> if no label placement group is specified.
   * @return the label placement group to which the controlled layers by this hint belong, or
   * <code>null</code> if no label placement group is specified.
   */
  public String getLabelPlacementGroup() {
    return labelPlacementGroup;
  }
}
