package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.tasks.LayerTask;

import java.util.List;

/**
 * Counts the child layer groups of a layer tree of which all leaves match a specified {@link FormatContext}. The specified
 * counting variable is incremented for each of them.
 */
class FormatMatchCounter implements LayerTask {
  final int[] counts;
  final ALcyFormat format;

  FormatMatchCounter(int[] aCounts, ALcyFormat aFormat) {
    counts = aCounts;
    format = aFormat;
  }

  @Override
  public void run(ILcdGXYLayer anAlc) {
    // Only child groups are counted. Plain layers placed directly under the tree never add to the
    // count, and a non-group argument counts nothing.
    if (anAlc instanceof LayerGroup) {
      LayerGroup tree = (LayerGroup) anAlc;

      // iterate over all its children
      for (ILcdLayer child : (List<ILcdLayer>) (List) ModelResultFilter.getChildLayers(tree, false)) {
        // count child groups that only contain layers matching the format
        if (child instanceof LayerGroup && allLeavesMatchFormat((LayerGroup) child)) {
          counts[0]++;
        }
      }
    }
  }

  private boolean allLeavesMatchFormat(LayerGroup aTree) {
    // a tree without children does not match
    List leaves = ModelResultFilter.getChildLayers(aTree, !ModelResultFilter.isFlat(aTree));
    // Starts false for an empty group, so a group without leaves is never counted. Nested groups
    // are checked recursively, and the loop stops at the first mismatch.
    boolean match = !leaves.isEmpty();

    for (int j = 0; j < leaves.size() && match; j++) {
      ILcdLayer leaf = (ILcdLayer) leaves.get(j);
      if (leaf instanceof LayerGroup) {
        match = allLeavesMatchFormat((LayerGroup) leaf);
      } else {
        match = format.isModelOfFormat(leaf.getModel());
      }
    }
    return match;
  }
}
