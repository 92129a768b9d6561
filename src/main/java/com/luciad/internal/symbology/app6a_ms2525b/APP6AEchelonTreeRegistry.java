package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;

/**
 * A class to centralize obtaining references to APP-6a echelon trees.
 * <p/>
 * Only for internal use.
 */
public final class APP6AEchelonTreeRegistry {

  private static EchelonNodeAccessor accessor;

  /**
   * The accessor can be set only once; a second call throws IllegalStateException.
   */
  public static void setAccessor(EchelonNodeAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  /**
   * Returns null if loading the tree did not register an accessor.
   */
  public static EchelonNodeAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else { //forces loading of the echelon tree, which is expected to set the accessor
      // The accessor is registered as a side effect of loading the tree, so this call is needed
      // even though its result is ignored.
      TLcdAPP6AEchelonNode.getRoot(ELcdAPP6Standard.APP_6A);
      return accessor;
    }
  }

  private APP6AEchelonTreeRegistry() {
  }

  public interface EchelonNodeAccessor {

    EchelonNode getNode(TLcdAPP6AEchelonNode aEchelonNode);
  }
}
