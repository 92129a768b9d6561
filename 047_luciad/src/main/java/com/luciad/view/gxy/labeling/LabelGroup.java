/*
 * Holds one label group for GroupedLabelingAlgorithm: its id, the algorithm that paints it, and
 * the layers assigned to it during the current paint. A null algorithm means the group's layers
 * are gathered but not painted.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.List;

class LabelGroup {

  private String groupId;

  private LabelingAlgorithm algorithm;

  /**
   * Filled while layers are partitioned and cleared before each group is painted, so it only holds
   * layers from one paint call.
   */
  List<ILcdGXYLayer> pendingLayers = new ArrayList<ILcdGXYLayer>();

  LabelGroup(String aGroupId) {
    groupId = aGroupId;
  }

  public String getGroupId() {
    return groupId;
  }

  public LabelingAlgorithm getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(LabelingAlgorithm aAlgorithm) {
    algorithm = aAlgorithm;
  }
}
