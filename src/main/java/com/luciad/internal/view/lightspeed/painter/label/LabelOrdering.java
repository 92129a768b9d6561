package com.luciad.internal.view.lightspeed.painter.label;

public abstract class LabelOrdering implements Comparable {

  /**
   * @return The z order used for sorting.
   */
  public abstract int getZOrder();

  /**
   * @return True if the label should have priority.
   */
  public abstract boolean isPriority();

  /**
   * Lower z order sorts first. At equal z order, non-priority labels sort before priority labels.
   * Two labels with the same z order and priority compare as equal.
   */
  public int compareLabels(LabelOrdering o) {
    if (getZOrder() < o.getZOrder()) {
      return -1;
    } else if (getZOrder() > o.getZOrder()) {
      return 1;
    }

    if (!isPriority() && o.isPriority()) {
      return -1;
    } else if (isPriority() && !o.isPriority()) {
      return 1;
    }

    return 0;
  }

  public int compareTo(Object o) {
    return compareLabels((LabelOrdering) o);
  }

}
