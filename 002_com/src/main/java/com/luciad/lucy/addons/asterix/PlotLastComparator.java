package com.luciad.lucy.addons.asterix;

import java.util.Comparator;

/**
 * Comparator for models that sorts all plot based models at last positions of the sorted collection.
 */
class PlotLastComparator
    implements Comparator {

  public int compareByPlot(com.luciad.model.ILcdModel aModel1, com.luciad.model.ILcdModel aModel2) {
    boolean containsPlot1 = com.luciad.internal.lucy.addons.asterix.c.dv(aModel1);
    boolean containsPlot2 = com.luciad.internal.lucy.addons.asterix.c.dv(aModel2);
    // Models without plots sort first and plot models last. Two models that are both plots, or
    // both not, compare equal and keep their relative order in a stable sort.
    if (!containsPlot1 && containsPlot2) {
      return -1;
    } else if (containsPlot1 && !containsPlot2) {
      return 1;
    }
    return 0;
  }


  @Override
  public int compare(Object o1, Object o2) {
    return compareByPlot((com.luciad.model.ILcdModel) o1, (com.luciad.model.ILcdModel) o2);
  }
}
