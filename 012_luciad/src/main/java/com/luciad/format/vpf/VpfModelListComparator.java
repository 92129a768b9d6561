package com.luciad.format.vpf;

import com.luciad.model.A;

import java.util.Comparator;

/**
 * This comparator is used to sort coverage models: VMAP coverages in the order of the known
 * coverage names, other coverages by the average rank of their feature class models.
 */
class VpfModelListComparator implements Comparator {

  public int compareModels(A aSub1, A aSub2) {
    // A coverage with no models sorts before one with models; two such coverages are compared by
    // model count.
    if (aSub1.modelCount() > 0
        && aSub2.modelCount() > 0) {
      VpfModel desc1 = (VpfModel) aSub1.getModel(0).getModelDescriptor();
      Coverage coverage1 = desc1.getFeatureClass().getOwnerDatabase();
      // Only the first model of the first coverage decides whether the VMAP order applies to the
      // pair.
      if (coverage1.getDatabase().getTableDescription().toLowerCase().startsWith("vmap")) {
        VpfModel desc2 = (VpfModel) aSub2.getModel(0).getModelDescriptor();
        Coverage coverage2 = desc2.getFeatureClass().getOwnerDatabase();
        // A name missing from coverageNames gives -1 and sorts first.
        int index1 = TLcdVPFModelDecoder.coverageNames.indexOf(coverage1.getName());
        int index2 = TLcdVPFModelDecoder.coverageNames.indexOf(coverage2.getName());
        return Integer.compare(index1, index2);
      }
      return Double.compare(averageModelTypeRank(aSub1), averageModelTypeRank(aSub2));
    } else {
      return Integer.compare(aSub1.modelCount(), aSub2.modelCount());
    }
  }

  private double averageModelTypeRank(A aSub1) {
    double rank = 0;
    for (int i = 0; i < aSub1.modelCount(); i++) {
      rank += TLcdVPFModelDecoder.getModelTypeRank(aSub1.getModel(i));
    }
    // Called only with a model count above zero, so the division is defined.
    return rank/aSub1.modelCount();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareModels((A) o1, (A) o2);
  }
}
