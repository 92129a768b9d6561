package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;

/**
 * A class to centralize obtaining references to APP-6A symbol trees.
 * <p/>
 * Only for internal use.
 */
public final class APP6ANodes {

  private static App6NodeAccessor accessor;

  /**
   * The accessor can be set only once; a second call throws IllegalStateException.
   */
  public static void setAccessor(App6NodeAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  /**
   * Returns null if loading the symbol tree did not register an accessor.
   */
  public static App6NodeAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else { //forces loading of the symbol tree, which is expected to set the accessor
      // The accessor is registered as a side effect of loading the tree, so this call is needed
      // even though its result is ignored.
      TLcdAPP6ANode.getRoot(ELcdAPP6Standard.APP_6A);
      return accessor;
    }
  }

  private APP6ANodes() {
  }

  public interface App6NodeAccessor {

    String getCode(TLcdAPP6ANode aSymbolNode);

    SymbologyNode getNodeModel(TLcdAPP6ANode aSymbolNode);

    TLcdAPP6ANode createNode(String aCode, ELcdAPP6Standard aStandard);

    void reset();
  }
}
