/*
 * Builds the shared data flavors used to move map layers by in-process object reference. When a
 * flavor cannot be constructed, the error is logged and the flavor is null.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavors used when transferring map layers.
 */
class LayerDataFlavors {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LayerDataFlavors.class);

  public static DataFlavor LOCAL_OBJECT_REF_FLAVOR = createFlavor("application/x-java-jvm-local-objectref");

  public static DataFlavor LOCAL_OBJECT_REF_FLAVOR_ALT = createFlavor("application/x-java-jvm-local-objectref");

  private static DataFlavor createFlavor(final String aMIMEType) {
    try {
      return new DataFlavor(aMIMEType);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      // Returning null lets class initialisation finish, so users of these flavors must allow for
      // null.
      return null;
    }
  }

}
