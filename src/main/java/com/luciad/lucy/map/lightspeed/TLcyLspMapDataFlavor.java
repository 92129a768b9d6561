/*
 * Declares two data flavors, one for Lightspeed views and one for layers, both built from the
 * JVM-local object MIME type; the private constructor prevents instantiation.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.MimeDataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Defines DataFlavors for Lightspeed views and layers.
 */
public class TLcyLspMapDataFlavor {

  public static final DataFlavor LSP_VIEW_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
  public static final DataFlavor LSP_LAYERS_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(DataFlavor.javaJVMLocalObjectMimeType);

  private TLcyLspMapDataFlavor() {
  }
}
