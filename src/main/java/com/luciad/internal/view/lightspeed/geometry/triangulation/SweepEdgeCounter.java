package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.util.collections.TLcdIntArrayList;

/**
 * Counts edges cutting the sweep line going "up" vs going "down",
 * grouped by component ID. Used to determine winding for each component.
 */
final class SweepEdgeCounter {
  // Indexed by component ID
  private TLcdIntArrayList upCounts = new TLcdIntArrayList();
  private TLcdIntArrayList downCounts = new TLcdIntArrayList();

  void incrementUp(int aComponentID) {
    // Growing to ID + 1 lets any non-negative ID be used without registering it first; for
    // example, ID 3 on empty lists fills entries 0 to 3 with zeros.
    ensureSize(aComponentID + 1);
    upCounts.setInt(aComponentID, upCounts.getInt(aComponentID) + 1);
  }

  void incrementDown(int aComponentID) {
    ensureSize(aComponentID + 1);
    downCounts.setInt(aComponentID, downCounts.getInt(aComponentID) + 1);
  }

  private void ensureSize(int aSize) {
    if (upCounts.size() >= aSize) {
      return;
    }
    // Both lists grow together, so the size of upCounts is also the size of downCounts.
    int nbMissing = aSize - upCounts.size();
    for (int i = 0; i < nbMissing; i++) {
      upCounts.addInt(0);
      downCounts.addInt(0);
    }
  }

  /**
   * A component never incremented has no entry, so this throws for an ID past the lists' size.
   */
  int getWinding(int aComponentID) {
    // 1 if more edges go up than down, 0 otherwise
    return upCounts.getInt(aComponentID) > downCounts.getInt(aComponentID) ? 1 : 0;
  }

  void reset() {
    // Clearing drops the sizes to zero; later increments grow the lists again from zero.
    downCounts.clear();
    upCounts.clear();
  }
}
