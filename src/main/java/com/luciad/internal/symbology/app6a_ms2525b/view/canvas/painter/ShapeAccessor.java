package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Mapping for unknown object geometry types to one of the known geometry types.
 */
class ShapeAccessor {
  /**
   * The different possible geometry types to map to.
   */
  enum ShapeType {
    ARC("an arc"),
    LINE_SEGMENTS("line segments"),
    POLYGON("a polygon"),
    CIRCLE("a circle"),
    BUFFER("a buffer"),
    T("a T shape"),
    U("a U shape"),
    L("an L shape"),
    Y("a Y shape"),
    SPOON("a spoon shape");

    private String description;

    ShapeType(String aDescription) {
      description = aDescription;
    }

    @Override
    public String toString() {
      return description;
    }
  }

  private ShapeAccessor() {
  }

  /**
   * Get the given ILinSymbologyShape's geometry as a 2D editable point list. This fails when the ILinSymbologyShape's geometry can not be mapped to a list of points
   *
   * @param aShape     the given ILinSymbologyShape
   * @param aShapeType the target type
   * @return the point list
   * @throws IllegalArgumentException if the ILinSymbologyShape's geometry can not be mapped to a list of points
   */
  public static ILcd2DEditablePointList getPointList(ILinSymbologyShape aShape, ShapeType aShapeType) {
    // Every ShapeType is accepted here; aShapeType is used only in the error message, so a
    // non-null list is returned whatever shape is requested.
    ILcd2DEditablePointList input = aShape.getPointList();
    if (input == null) {
      // Painters need this list even to add handles, so a missing list is an error, not an empty
      // drawing.
      throw new IllegalArgumentException(buildErrorMessage(aShape, aShapeType));
    }
    return input;
  }

  /**
   * Get the given ILinSymbologyShape's geometry as a buffer. This fails when the ILinSymbologyShape's geometry can not be mapped to a buffer
   *
   * @param aShape the given ILinSymbologyShape
   * @return the buffer
   * @throws IllegalArgumentException if the ILinSymbologyShape's geometry can not be mapped to a buffer
   */
  public static ILin2DEditableBuffer getBuffer(ILinSymbologyShape aShape) {
    ILin2DEditableBuffer input = aShape.getBuffer();
    if (input == null) {
      throw new IllegalArgumentException(buildErrorMessage(aShape, ShapeType.BUFFER));
    }
    return input;
  }

  private static String buildErrorMessage(ILinSymbologyShape aShape, ShapeType aShapeType) {
    // This calls getGeometry().getClass(), so a null geometry throws NullPointerException here
    // instead of the intended IllegalArgumentException.
    return
        "Cannot map " + aShape.getGeometry().getClass().getName() + " to " + aShapeType;
  }
}
