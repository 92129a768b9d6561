/*
 * Stores one EVEN or ODD state per component ID in a growable int list, so the triangulation can
 * ask whether a component is a hole. Setting a state pads the list, so IDs can be set in any
 * order, and IDs never set read as EVEN. reset clears every state before the next mesh.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Keeps, per connected component of a mesh, the parity of the number of other components' edges that
 * cut the sweep line on one side of the component. An odd parity means the component lies inside an
 * odd number of other components: it is a hole.
 */
final class ComponentParity {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ComponentParity.class);

  /**
   * The component state of a component that lies inside an even number of other components (or
   * whose parity was never updated).
   */
  static final int EVEN = 0;

  /**
   * The component state of a component that lies inside an odd number of other components.
   */
  static final int ODD = 1;

  // Indexed by component ID
  private final TLcdIntArrayList states = new TLcdIntArrayList();

  void setParityEven(int aComponentID) {
    setState(aComponentID, EVEN);
  }

  void setParityOdd(int aComponentID) {
    setState(aComponentID, ODD);
  }

  /**
   * Returns {@link #ODD} (non-zero) for a component that lies inside an odd number of other components,
   * {@link #EVEN} (zero) otherwise.
   */
  int getComponentState(int aComponentID) {
    return aComponentID < states.size() ? states.getInt(aComponentID) : EVEN;
  }

  void reset() {
    states.clear();
  }

  void printDebug() {
    // The message is built only when debug logging is on.
    if (sLogger.isDebugEnabled()) {
      StringBuilder builder = new StringBuilder("Component parity:");
      for (int i = 0; i < states.size(); i++) {
        builder.append(' ').append(i).append('=').append(states.getInt(i) == ODD ? "odd" : "even");
      }
      sLogger.debug(builder.toString());
    }
  }

  private void setState(int aComponentID, int aState) {
    // Pads with EVEN up to the ID; e.g. setParityOdd(3) on an empty list gives EVEN, EVEN, EVEN,
    // ODD.
    while (states.size() <= aComponentID) {
      states.addInt(EVEN);
    }
    states.setInt(aComponentID, aState);
  }
}
