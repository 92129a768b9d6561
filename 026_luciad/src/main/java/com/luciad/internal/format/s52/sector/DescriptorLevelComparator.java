/*
 * Orders data models by S-57 level, highest first, asking the owning layer for each descriptor's
 * level. A pair where either descriptor is not an S57ModelDescriptor compares equal.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.model.DataModel;

import java.util.Comparator;

class DescriptorLevelComparator implements Comparator {

  final PaintGroupLayer owner;

  DescriptorLevelComparator(PaintGroupLayer paintGroupLayer) {
    owner = paintGroupLayer;
  }

  public int compareByLevel(DataModel aDataModel, DataModel anotherDataModel) {
    if ((aDataModel.getModelDescriptor() instanceof S57ModelDescriptor) && (anotherDataModel.getModelDescriptor() instanceof S57ModelDescriptor)) {
      S57ModelDescriptor desc1 = (S57ModelDescriptor) aDataModel.getModelDescriptor();
      S57ModelDescriptor desc2 = (S57ModelDescriptor) anotherDataModel.getModelDescriptor();
      int l1 = owner.levelOf(desc1);
      int l2 = owner.levelOf(desc2);
      // The order is reversed: levels 3 and 5 give 1 here, so the level-5 model sorts ahead.
      if (l1 < l2) {
        return 1;
      }
      if (l1 > l2) {
        return -1;
      }
      return 0;
    }
    return 0;
  }

  @Override
  public int compare(Object anObject, Object anotherObject) {
    return compareByLevel((DataModel) anObject, (DataModel) anotherObject);
  }
}
