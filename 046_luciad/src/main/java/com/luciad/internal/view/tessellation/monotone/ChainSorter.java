package com.luciad.internal.view.tessellation.monotone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for side-assignment and sorting of sub-chains of monotone polygon decompositions.
 */
final class ChainSorter {
  private final List<Vertex> chain = new ArrayList<Vertex>();

  void reset() {
    // Reset the chain
    chain.clear();
  }

  void sortChain() {
    Collections.sort(chain);
  }

  void assignSides() {
    // Assign sides to vertices
    for (int i = 0; i < chain.size(); i++) {
      Vertex vi = chain.get(i);
      // The first vertex is compared with the last, since the chain is a closed loop; ties give
      // RIGHT.
      vi.setSide(vi.compareSweep(i == 0 ? chain.get(chain.size() - 1) : chain.get(i - 1)) > 0 ? Side.LEFT : Side.RIGHT);
    }
  }


  List<Vertex> getChain() {
    return chain;
  }
}
