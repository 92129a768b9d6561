/*
 * Builds a new DataFlavor on every call, for JVM-local transfer of ILcyLayerSubsetList objects.
 */
package com.luciad.internal.lucy.flavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Provides the data flavor for layer subset lists.
 */
public abstract class LayerSubsetFlavors {
  public static DataFlavor layerSubsetFlavor() {
    try {
      return new LayerSubsetDataFlavor(
          DataFlavor.javaJVMLocalObjectMimeType + ";class=com.luciad.lucy.map.ILcyLayerSubsetList");
    } catch (ClassNotFoundException e) {
      // A missing class surfaces as the unchecked ExceptionInInitializerError, so callers need no
      // try block.
      throw new ExceptionInInitializerError(e);
    }
  }
}
