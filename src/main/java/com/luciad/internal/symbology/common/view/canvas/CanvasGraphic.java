package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.Buffer3;

/**
 * A graphic is something that can be painted on a {@link ShapeCanvas}.
 */
public interface CanvasGraphic<CodedType, GeometryType> extends Buffer3 {

  /**
   * Returns the original object referred to by this graphic.
   * @return The original object referred to by this graphic.
   */
  Object getDomainObject();

  /**
   * Returns the coded value of this graphic.
   * @return The coded value of this graphic.
   */
  CodedType getCodedValue();

  /**
   * Returns the geometry of this graphic.
   * @return the geometry of this graphic.
   */
  GeometryType getGeometry();

  boolean isHighlighted();

  /**
   * Returns whether the graphic is editable.
   * @return true if the shape is editable, false if not.
   */
  boolean isEditable();

  /**
   * AbstractShapeCanvasPainter passes this as the antialiased flag when it draws compound shapes.
   */
  boolean isClipped();

  MutablePointSequence2D getPathShape();

  EllipsoidalSizedShape getCurveShape();

  /**
   * Used as the rotation angle of the focus marker drawn by drawStyledShape.
   */
  double getFocusDistance();

}
