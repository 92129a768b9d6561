package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.MimeDataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Provides dataflavors that can be used to couple data in drag and drop actions. 
 */
public class TLcyMapDataFlavor {

  /**
   * Data flavor for layers.
   */
  public static final DataFlavor LAYERS_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for views.
   */
  public static final DataFlavor VIEW_DATA_FLAVOR =  MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for GXY views.
   */
  public static final DataFlavor GXY_VIEW_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for a GXY layer.
   */
  public static final DataFlavor GXY_LAYER_DATA_FLAVOR =  MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for a model.
   */
  public static final DataFlavor MODEL_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for models.
   */
  public static final DataFlavor MODELS_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for GXY layers.
   */
  public static final DataFlavor GXY_LAYERS_DATA_FLAVOR = MimeDataFlavors.createMimeDataFlavor(
      "application/x-java-jvm-local-objectref");

  /**
   * Data flavor for general shapes.
   */
  public static final DataFlavor GENERAL_SHAPE_FLAVOR = MimeDataFlavors.createDefaultDataFlavor();

  /**
   * Private constructor: this class only holds constants and is never instantiated.
   */
  private TLcyMapDataFlavor() {
  }
}
