package com.luciad.view.lightspeed;

import java.util.Comparator;

class PaintStateComparator implements Comparator {
  public int compareStates(com.luciad.view.lightspeed.layer.TLspPaintRepresentationState aRS1, com.luciad.view.lightspeed.layer.TLspPaintRepresentationState aRS2) {
    com.luciad.view.lightspeed.layer.TLspPaintRepresentation r1 = aRS1.getPaintRepresentation();
    com.luciad.view.lightspeed.layer.TLspPaintRepresentation r2 = aRS2.getPaintRepresentation();
    
    // lower rank comes first
    final int rank1 = r1.getRank();
    final int rank2 = r2.getRank();
    // Comparing explicitly instead of subtracting avoids int overflow for extreme ranks.
    final int comparison = rank1 < rank2 ? -1 : (rank1 == rank2) ? 0: 1;
    if (comparison != 0) {
      return comparison;
    }

    com.luciad.view.lightspeed.layer.TLspPaintState ls1 = aRS1.getPaintState();
    com.luciad.view.lightspeed.layer.TLspPaintState ls2 = aRS2.getPaintState();
    
    // lower order comes first
    int order1 = ls1.getOrder();
    int order2 = ls2.getOrder();
    // The label style order only decides when the representation ranks are equal.
    return order1 < order2 ? -1 : (order1 == order2) ? 0 : 1;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareStates((com.luciad.view.lightspeed.layer.TLspPaintRepresentationState) o1, (com.luciad.view.lightspeed.layer.TLspPaintRepresentationState) o2);
  }
}
