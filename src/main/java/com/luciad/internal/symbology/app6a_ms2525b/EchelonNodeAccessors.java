package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;

public final class EchelonNodeAccessors {

  /**
   * Gives access to the EchelonNode attached to a TLcdMS2525bEchelonNode.
   */
  public interface Accessor {

    /**
     * Return the node attached to a given TLcdMS2525bEchelonNode.
     *
     * @param aMS2525bNode TLcdMS2525bEchelonNode for which the node should be returned.
     */
    EchelonNode getNode(TLcdMS2525bEchelonNode aMS2525bNode);
  }

  /**
   * The accessor can be set only once; a second call to setAccessor throws.
   */
  private static Accessor accessor;

  public static void setAccessor(Accessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static Accessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Just need to reference the root to load the node
    TLcdMS2525bEchelonNode.getRoot(ELcdMS2525Standard.MIL_STD_2525b);
    return accessor;
  }

  private EchelonNodeAccessors() {
  }
}
