package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.labeling.core.LabelPlacement;

import java.util.Comparator;

/**
 * Orders labels by selection state, priority, label index and sub-label index.
 */
class LabelComparator implements Comparator {

  /**
   * Gives the relative importance of one label, compared to the other.
   *
   * @param aLabel1 A label to compare.
   * @param aLabel2 Another label to compare.
   * @return a negative value if the first label is more important than the second label, a positive
   *         value if the second label is more important than the
   *         first. 0 is returned if the importance is equal for them both.
   */
  public int compareLabels(LabelPlacement aLabel1, LabelPlacement aLabel2) {

    // The selection state is more important than the priority. Selected labels are therefore
    // always ordered first.
    int currentState1 = aLabel1.getOwner().getCollectedObject().getObjectSelected() ? 0 : 1;
    // Selected maps to 0 and unselected to 1, so the difference is -1, 0 or 1 and selected labels
    // sort first.
    int currentState2 = aLabel2.getOwner().getCollectedObject().getObjectSelected() ? 0 : 1;
    if ((currentState1 - currentState2) != 0) {
      return (currentState1 - currentState2);
    }

    // The priority is second in importance.
    int priority1 = aLabel1.getOwner().getPriority();
    int priority2 = aLabel2.getOwner().getPriority();
    // Explicit comparison instead of subtraction, so extreme values such as Integer.MIN_VALUE
    // cannot overflow. A lower priority value sorts first, which means it is treated as more
    // important.
    int priority = (priority1 == priority2) ? 0 : (priority1 < priority2 ? -1 : 1);
    if (priority != 0) {
      return priority;
    }

    // Compare the label index to maintain a constant rendering order for view refreshes.
    if (aLabel1.getOwner().getLabelIdentifier().getLabelIndex() - aLabel2.getOwner().getLabelIdentifier().getLabelIndex() != 0) {
      // Labels of different objects with equal indices still compare as 0. The stable sort then
      // keeps their collection order.
      return aLabel1.getOwner().getLabelIdentifier().getLabelIndex() - aLabel2.getOwner().getLabelIdentifier().getLabelIndex();
    }

    // Last resort, compare the sub-label index to maintain a constant rendering order for view refreshes.
    if (aLabel1.getOwner().getLabelIdentifier().getSubLabelIndex() - aLabel2.getOwner().getLabelIdentifier().getSubLabelIndex() != 0) {
      return aLabel1.getOwner().getLabelIdentifier().getSubLabelIndex() - aLabel2.getOwner().getLabelIdentifier().getSubLabelIndex();
    }

    // Both labels are equally important.
    return 0;
  }

  // Implementations for Comparator.

  public int compare(Object object, Object object1) {
    // Arguments that are not LabelPlacement throw ClassCastException.
    return compareLabels((LabelPlacement) object, (LabelPlacement) object1);
  }
}
