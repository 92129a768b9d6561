/*
 * Orders collected labels so that OffsetLabelPlacer places the most important ones first. Keys are
 * compared one after another and the first nonzero difference decides. The interactive, selection
 * and priority keys are only checked when at least one of the two labels has a value: a null flag
 * counts as false, and a missing priority sorts last.
 */
package com.luciad.internal.view.d.offsetlabel;

import com.luciad.view.labeling.core.CollectedLabel;

import java.util.Comparator;

/**
 * Orders collected labels for placement: interactive labels first, then labels of selected objects,
 * then by priority, layer index, label index, sub-label index and finally by hash code.
 */
class PlacementComparator implements Comparator<CollectedLabel>  {



  @Override
  public int compare(CollectedLabel l1, CollectedLabel l2) {
    if (l1.getInteractiveLabel() != null || l2.getInteractiveLabel() != null) {
      // True maps to 0, and false or null to 1, so interactive labels come first; l1 true, l2 null
      // gives 0 - 1 = -1.
      int interactive = (l1.getInteractiveLabel() == null ? 1 : (l1.getInteractiveLabel() ? 0 : 1)) -
                        (l2.getInteractiveLabel() == null ? 1 : (l2.getInteractiveLabel() ? 0 : 1));
      if (interactive != 0) {
        return interactive;
      }
    }

    if (l1.getCollectedObject().getObjectSelected() != null || l2.getCollectedObject().getObjectSelected() != null) {
      //priority 0:
      int touchedInt1 = l1.getCollectedObject().getObjectSelected() == null ? 1 : (l1.getCollectedObject().getObjectSelected() ? 0 : 1);
      int touchedInt2 = l2.getCollectedObject().getObjectSelected() == null ? 1 : (l2.getCollectedObject().getObjectSelected() ? 0 : 1);
      int diff = touchedInt1 - touchedInt2;
      if (diff != 0) {
        return diff;
      }
    }

    if (l1.getPriority() != null || l2.getPriority() != null) {
      //priority 1:
      if (l1.getPriority() == null) {
        return 1;
      } else if (l2.getPriority() == null) {
        return -1;
      } else {
        // Lower priority values come first; comparing instead of subtracting avoids int overflow.
        int priority1 = l1.getPriority();
        int priority2 = l2.getPriority();
        int diff = priority1 == priority2 ? 0 : (priority1 < priority2 ? -1 : 1);
        if (diff != 0) {
          return diff;
        }
      }
    }

    //priority 2:
    Integer layerIndex1 = l1.getCollectedObject().getLayerIndex();
    Integer layerIndex2 = l2.getCollectedObject().getLayerIndex();
    int i1 = layerIndex1 != null ? layerIndex1 : -1;
    int i2 = layerIndex2 != null ? layerIndex2 : -1;

    // Higher layer indices come first, and a null layer counts as -1; layers 3 and 5 give 5 - 3 =
    // 2, so l2 wins.
    int fusionOrder = i2 - i1;
    if (fusionOrder != 0) {
      return fusionOrder;
    }

    //priority 3:

    int tiePriorityDiff = l1.getLabelIdentifier().getLabelIndex() - l2.getLabelIdentifier().getLabelIndex();
    if (tiePriorityDiff != 0) {
      return tiePriorityDiff;
    }

    //priority 4:

    tiePriorityDiff = l1.getLabelIdentifier().getSubLabelIndex() - l2.getLabelIdentifier().getSubLabelIndex();
    if (tiePriorityDiff != 0) {
      return tiePriorityDiff;
    }

    // Final tie-break; labels whose identifiers share a hash code compare as equal.
    int hc1 = l1.getLabelIdentifier().hashCode();
    int hc2 = l2.getLabelIdentifier().hashCode();
    return hc1 < hc2 ? -1 : hc1 == hc2 ? 0 : 1;
  }
}
