package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.map.MimeDataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Both flavors use the JVM-local object reference MIME type, so transferred data is only usable
 * inside the same JVM.
 */
public class TLcyGLMapDataFlavor {

  /**
   * DataFlavor used for view data
   */
  public static final DataFlavor GL_VIEW_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * DataFlavor used for layer data
   */
  public static final DataFlavor GL_LAYERS_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(DataFlavor.javaJVMLocalObjectMimeType);

  //prevent instantiation
  private TLcyGLMapDataFlavor() {
  }

}
