package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;

/**
 * Gives access to the echelon node wrapped by an APP-6 echelon node; the APP-6 counterpart of
 * {@link AccessorRegistry}.
 */
public final class EchelonAccessorRegistry {

  /**
   * Set at most once; a second setAccessor call throws.
   */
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
    TLcdAPP6AEchelonNode.getRoot(ELcdAPP6Standard.APP_6A);
    return accessor;
  }

  public interface EchelonNodeAccessor {
    public EchelonNode getNode(TLcdAPP6AEchelonNode aEchelonNode);
  }

  private EchelonAccessorRegistry() {
  }
}
