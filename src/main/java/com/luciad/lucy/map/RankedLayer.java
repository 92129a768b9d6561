/*
 * Pairs a layer with an integer rank so that a list of them sorts in ascending rank order;
 * compareTo defers to compareRank.
 */
package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;

/**
 * Internal class, associates a layer with a rank number.
 */
class RankedLayer implements Comparable {
  private ILcdLayer layer;
  private int rank;

  RankedLayer(ILcdLayer aLayer, int aRank) {
    layer = aLayer;
    rank = aRank;
  }

  public int compareRank(RankedLayer aLayer) {
    int other = aLayer.getRank();
    // Returns only -1, 0 or 1: ranks 1 and 3 give -1, and equal ranks give 0.
    if (rank < other) {
      return -1;
    } else if (rank > other) {
      return 1;
    } else {
      return 0;
    }
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public int getRank() {
    return rank;
  }

  @Override
  public int compareTo(Object o) {
    // Casts without a check, so comparing with any object that is not a RankedLayer throws
    // ClassCastException.
    return compareRank(((RankedLayer) o));
  }
}
