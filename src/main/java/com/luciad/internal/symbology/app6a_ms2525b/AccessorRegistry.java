/*
 * Keeps one process-wide EchelonNodeAccessor that turns MS2525b echelon nodes into EchelonNode
 * models. setAccessor accepts only a first registration. getAccessor loads the MIL-STD-2525b
 * echelon root when nothing is set yet, then returns whatever is set afterwards, which is null if
 * that load registered nothing.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;

public final class AccessorRegistry {

  private static EchelonNodeAccessor accessor;

  public static void setAccessor(EchelonNodeAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static EchelonNodeAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Loading the echelon nodes is expected to register the accessor.
    TLcdMS2525bEchelonNode.getRoot(ELcdMS2525Standard.MIL_STD_2525b);
    return accessor;
  }

  public interface EchelonNodeAccessor {
    public EchelonNode getNode(TLcdMS2525bEchelonNode aMilitarySymbolEchelonNode);
  }

  private AccessorRegistry() {
  }
}
