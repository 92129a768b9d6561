package com.luciad.view.labeling.algorithm;

import java.util.List;

/**
 * This helper interface is used by the label placement algorithms to find related or "depending"
 * labels.
 */
public interface ILcdCollectedLabelInfoDependencyProvider {
  /**
   * The method returns nothing, so any depending labels found can only reach the caller through
   * the aDependingLabels list it passes in.
   */
  void getDependingLabels(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelList,
                          List<TLcdCollectedLabelInfo> aDependingLabels);
}
