package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.DataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Different DataFlavor constants that are used during data transfer with the GXYView.
 */
public class MapDataFlavors {

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor1 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor2 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor3 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor4 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor5 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor6 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * Data flavor that represents a JVM-local object reference.
   */
  public static final DataFlavor localObjectRefFlavor7 = DataFlavors.createFlavor(
      DataFlavor.javaJVMLocalObjectMimeType);

  /**
   * The default data flavor.
   */
  public static final DataFlavor objectFlavor = DataFlavors.createDefaultFlavor();

  /**
   * Constants holder; no instances.
   */
  private MapDataFlavors() {
  }
}
