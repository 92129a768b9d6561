package com.luciad.lucy.addons.drawing.format;

/**
 * Defines the types of shapes used in the Drawing domain.
 */
public class TLcyDrawingSymbolizerType {
  /**
   * The private constructor limits the type to the constants below, so they can be compared by
   * identity with ==.
   */
  private TLcyDrawingSymbolizerType() {}

  /**
   * Type for line shapes
   */
  public static final TLcyDrawingSymbolizerType LINE = new TLcyDrawingSymbolizerType();
  /**
   * Type for polygon shapes
   */
  public static final TLcyDrawingSymbolizerType POLYGON = new TLcyDrawingSymbolizerType();
  /**
   * Type for point shapes
   */
  public static final TLcyDrawingSymbolizerType POINT = new TLcyDrawingSymbolizerType();
  /**
   * Type for text shapes
   */
  public static final TLcyDrawingSymbolizerType TEXT = new TLcyDrawingSymbolizerType();
  /**
   * Type for raster shapes
   */
  public static final TLcyDrawingSymbolizerType RASTER = new TLcyDrawingSymbolizerType();
  /**
   * Type for shapes without styling information
   */
  public static final TLcyDrawingSymbolizerType NO_STYLE = new TLcyDrawingSymbolizerType();
}
