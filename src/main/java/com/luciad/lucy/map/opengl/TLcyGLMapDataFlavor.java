package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.map.DataFlavorSupport;

import java.awt.datatransfer.DataFlavor;

/**
 * Both flavors use the JVM-local object reference MIME type, so transferred data is only usable
 * inside the same JVM.
 */
public class TLcyGLMapDataFlavor {

  /**
   * DataFlavor used for view data
   */
  public static final DataFlavor GL_VIEW_DATA_FLAVOR = DataFlavorSupport.createDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * DataFlavor used for layer data
   */
  public static final DataFlavor GL_LAYERS_DATA_FLAVOR = DataFlavorSupport.createDataFlavor(
      "application/x-java-jvm-local-objectref");

  //prevent instantiation
  private TLcyGLMapDataFlavor() {
  }

}
