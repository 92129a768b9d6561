package com.luciad.internal.lucy.datatransfer;

import java.awt.datatransfer.DataFlavor;

public abstract class LayerSubsetDataFlavors {

  public static DataFlavor layerSubsetFlavor() {
    try {
      // The class named in the MIME type must be loadable, or this throws ClassNotFoundException.
      return new ObjectRefDataFlavor("application/x-java-jvm-local-objectref;class=com.luciad.lucy.map.ILcyLayerSubsetList");
    } catch (ClassNotFoundException e) {
      // Each call builds a new flavor instance, and that instance equals only itself.
      throw new ExceptionInInitializerError(e);
    }
  }

  public static class ObjectRefDataFlavor extends DataFlavor {
    public ObjectRefDataFlavor() {
    }

    public ObjectRefDataFlavor(String mimeType) throws ClassNotFoundException {
      super(mimeType);
    }

    /**
     * A flavor of this type is only equal to itself.
     */
    @Override
    public boolean equals(Object o) {
      // Identity equality replaces the DataFlavor MIME-type comparison, so a flavor of this type
      // never matches another instance.
      return this == o;
    }

    /**
     * A flavor of this type is only equal to itself.
     */
    @Override
    public boolean equals(DataFlavor that) {
      // Both equals overloads must agree, since callers may pick either one by static type.
      return this == that;
    }
  }

}
