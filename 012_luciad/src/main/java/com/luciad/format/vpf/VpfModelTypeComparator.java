package com.luciad.format.vpf;

import com.luciad.model.ILcdModel;

import java.util.Comparator;

/**
 * This comparator is used to sort VPF models by type; i.e. by the type of geometries they represent.
 */
class VpfModelTypeComparator implements Comparator {

  public int compareModelTypes(ILcdModel aModel1, ILcdModel aModel2) {
    // Lower rank sorts first. Collections.sort is stable, so models of equal rank keep their
    // decoding order.
    return Integer.compare(TLcdVPFModelDecoder.getModelTypeRank(aModel1), TLcdVPFModelDecoder.getModelTypeRank(aModel2));
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareModelTypes((ILcdModel) o1, (ILcdModel) o2);
  }
}
