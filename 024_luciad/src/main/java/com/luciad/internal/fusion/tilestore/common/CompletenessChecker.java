package com.luciad.internal.fusion.tilestore.common;

import com.luciad.fusion.tilestore.descriptor.AssetInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;

/** Checks completeness of data asset model */
public final class CompletenessChecker {

  private CompletenessChecker() {
  }

  /**
   * Only the exact status INCOMPLETE counts. A root with no asset infos is complete.
   */
  public static boolean isComplete(PyramidModel aRootModel) {
    //completeness follows from the completeness of the children
    for (AssetInfo sub : aRootModel.getAssetInfos()) {
      if ("INCOMPLETE".equals(sub.getStatus())) {
        return false;
      }
    }
    return true;
  }
}
