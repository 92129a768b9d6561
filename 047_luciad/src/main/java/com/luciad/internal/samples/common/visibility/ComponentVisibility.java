package com.luciad.internal.samples.common.visibility;

import com.luciad.view.LayerUtils;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;

import java.util.Enumeration;

/**
 * Implements visibility options for several components.
 */
public final class ComponentVisibility {

  /**
   * Makes the first layers visible, up to the given number, and hides all the others.
   * Non-empty layer groups count as a layer themselves; their children are handled recursively.
   */
  public static void showFirst(ILcdLayer aLayer, int aNumberToShow) {
    // Counting starts at zero. If aNumberToShow is zero or less, every layer is hidden, including
    // aLayer itself.
    applyVisibility(aLayer, 0, aNumberToShow);
  }

  /**
   * Applies visibility to each layer, until the given limit is reached.
   * @param aLayer  the layer
   * @param aCount  number of layers visible up to now.
   * @param aLimit  visibility limit, after which the remaining layers will be invisible.
   * @return a new count of the number of layers made visible.
   */
  private static int applyVisibility(ILcdLayer aLayer, int aCount, int aLimit) {
    // A layer is visible only while fewer than aLimit layers have been counted. A group past the
    // limit is hidden, and so are all its children.
    boolean visible = aCount < aLimit;
    aLayer.setVisible(visible);
    if (aLayer instanceof LayerGroup) {
      if (visible && !LayerUtils.isEmptyGroup(aLayer)) {
        // Only a visible, non-empty group uses a slot. For example, with a limit of 2 and a group
        // of three layers, the group and its first child are shown.
        aCount++;
      }
      for (Enumeration e = ((LayerGroup) aLayer).layerElements(); e.hasMoreElements(); ) {
        aCount = applyVisibility((ILcdLayer) e.nextElement(), aCount, aLimit);
      }
    } else if (visible) {
      aCount++;
    }
    return aCount;
  }
}
