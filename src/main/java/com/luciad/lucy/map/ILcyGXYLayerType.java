package com.luciad.lucy.map;

/**
 * Specifies a type of GXY layer.
 */
public interface ILcyGXYLayerType {

  /**
   * Denotes an unknown layer type.
   */
  public static final int UNKNOWN = 0;

  /**
   * Denotes a background layer.
   */
  public static final int BACKGROUND = 1;

  /**
   * Denotes a layer with objects which can be edited.
   */
  public static final int EDITABLE = 2;

  /**
   * Denotes a layer with objects which can be updated real-time.
   */
  public static final int REALTIME = 3;
}
