package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;

/**
 * A class to centralize obtaining references to MilStd2525B symbol trees.
 * <p/>
 * Only for internal use.
 */
public final class MS2525bNodes {

  private static MS2525NodeAccessor accessor;

  /**
   * The accessor can be set only once; a second call throws IllegalStateException.
   */
  public static void setAccessor(MS2525NodeAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  /**
   * Returns null if loading the symbol tree did not register an accessor.
   */
  public static MS2525NodeAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else { //forces loading of the symbol tree, which is expected to set the accessor
      // The accessor is registered as a side effect of loading the tree, so this call is needed
      // even though its result is ignored.
      TLcdMS2525bNode.getRoot(ELcdMS2525Standard.MIL_STD_2525b);
      return accessor;
    }
  }

  private MS2525bNodes() {
  }

  public interface MS2525NodeAccessor {

    String getCode(TLcdMS2525bNode aSymbolNode);

    SymbologyNode getNodeModel(TLcdMS2525bNode aSymbolNode);

    TLcdMS2525bNode createNode(String aCode, ELcdMS2525Standard aStandard);

    void reset();
  }
}
