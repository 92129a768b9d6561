package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Graphics;
import java.util.List;

import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.GXYLabelPriority;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.util.LabelCollectionSupport;
import com.luciad.view.labeling.core.LabelCollection;

/**
 * This is a base class for labeling algorithms that need a priority provider,
 * that specifies the priority a label will be painted with.
 */
abstract class PriorityLabelingAlgorithm extends LabelingAlgorithmSettings {

  /**
   * Null until set; a null provider leaves priorities unassigned in collectLabelInfo.
   */
  private GXYLabelPriority labelPriorityProvider;

  protected PriorityLabelingAlgorithm() {
    labelPriorityProvider = null;
  }

  public GXYLabelPriority getLabelPriorityProvider() {
    return labelPriorityProvider;
  }

  public void setLabelPriorityProvider(GXYLabelPriority aLabelPriorityProvider) {
    labelPriorityProvider = aLabelPriorityProvider;
  }

  /**
   * This implementation assigns the default location of every label, and its priority when a priority provider is set.
   * Clients can override this method to assign their own locations and priorities.
   */
  @Override
  public LabelCollection collectLabelInfo(List<ObjectLocator> aLabelIndices, Graphics aGraphics, ILcdGXYView aView) {
    LabelCollection lc = super.collectLabelInfo(aLabelIndices, aGraphics, aView);
    // Default locations are applied before priorities. Without a provider, priorities stay as
    // collected, and a null priority makes PlacementEvaluator skip its threshold check.
    LabelCollectionSupport.applyDefaultLocations(lc, aView);
    if (labelPriorityProvider != null) {
      LabelCollectionSupport.assignPriorities(lc, labelPriorityProvider, aView);
    }
    // Interactive flags and selection state are refreshed last, after locations and priorities.
    LabelCollectionSupport.updateInteractiveFlags(lc, aView);
    LabelCollectionSupport.updateSelectionState(lc);
    return lc;
  }
}
