/*
 * Parses the symbol hierarchy from the "xml/symbolHierarchy.xml" source on the first request. It
 * keeps the resulting tree in a static field that every caller shares.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class SymbolHierarchyCache {

  /**
   * Stays null until a parse succeeds, so after a failed load the next getRootNode call tries
   * again.
   */
  private static SymbolNode rootNode = null;

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(SymbolHierarchyCache.class);

  public static SymbolNode getRootNode() {
    if (rootNode == null) {
      loadRootNode();
    }
    return rootNode;
  }

  private static SymbolNode loadRootNode() {
    if (rootNode == null) {
      SymbolHierarchyParser parser = new SymbolHierarchyParser();
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName("xml/symbolHierarchy.xml"); //NOI18N
      SymbolNode symbolNode = null;
      try {
        symbolNode = parser.parse(ioUtil.retrieveInputStream());
      } catch (Exception ex) {
        // The failure is only logged, so callers of getRootNode must handle a null root.
        logger.error("Could not load symbol node", ex);
      }
      rootNode = symbolNode;
    }
    return rootNode;
  }

}
