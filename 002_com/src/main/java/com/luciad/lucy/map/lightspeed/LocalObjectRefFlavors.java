package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.DataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * This class provides data flavors that are used for localized data transfers.
 * (i.e. drag and drop/cut and paste within one JVM).
 */
public class LocalObjectRefFlavors {
  /**
   * Both constants are built from the same MIME type string, so they describe the same kind of
   * local object reference.
   */
  public static final DataFlavor LOCAL_REF_FLAVOR = DataFlavors.createFlavor("application/x-java-jvm-local-objectref");
  public static final DataFlavor LOCAL_REF_FLAVOR_ALT = DataFlavors.createFlavor("application/x-java-jvm-local-objectref");

  private LocalObjectRefFlavors() {
  }
}
