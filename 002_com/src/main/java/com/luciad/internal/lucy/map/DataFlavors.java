package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.flavors.b;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.datatransfer.DataFlavor;

/**
 * Factory for data flavors with a java.lang.Object representation class.
 */
public class DataFlavors {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(DataFlavors.class);

  /**
   * Returns null if the flavor cannot be created; the exception is logged, not thrown.
   */
  public static DataFlavor createFlavor(String aMimeType) {
    DataFlavor flavor = null;
    try {
      // Appends the class parameter, e.g. "application/x-foo" becomes
      // "application/x-foo;class=java.lang.Object".
      flavor = new b(aMimeType + ";class=java.lang.Object");
    } catch (ClassNotFoundException e) {
      logger.error(e.getMessage(), e);
    }
    return flavor;
  }


  /**
   * Returns the default data flavor used in the data transfer code.
   *
   * @return the default data flavor used in the data transfer code.
   */
  public static DataFlavor createDefaultFlavor() {
    return com.luciad.internal.lucy.d.a.dDL();
  }
}
