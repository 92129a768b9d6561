package com.luciad.view.graphics;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Point;
import java.io.Serializable;

/**
 * An interface that provides methods for converting geometries between <b>model reference</b> and <b>view reference</b>
 * and <b>screen reference</b>.
 */
public interface GXYGeometryConverter extends Serializable {

  /**
   * Used together with the coordinate transformation: the ModelXYWorldTransformation maps model to
   * world, and this transform maps world to screen.
   */
  ViewTransform getViewTransform();

  void setViewTransform(ViewTransform aViewTransform);

  /**
   * Returns the ModelXYWorldTransformation used by this converter.
   *
   * @return the ModelXYWorldTransformation used by this converter.
   */
  ILcdModelXYWorldTransformation getCoordinateTransformation();

  /**
   * Both this and the view transform must be set before any conversion method below is called.
   */
  void setCoordinateTransformation(ILcdModelXYWorldTransformation aTransformation);

  /**
   * Converts a point from the <b>model reference</b> to the <b>screen reference</b>.
   *
   * @param aModelPoint the input point in the model's reference.
   * @param aScreenPointPtr the output point in screen coordinates
   * @throws ConversionException in case of a conversion failure
   */
  void toPoint(ILcdPoint aModelPoint, Point aScreenPointPtr) throws TLcdOutOfBoundsException;

  /**
   * Converts a shape from the <b>model reference</b> to the <b>view reference</b>.
   *
   * @param aModelShape  the shape in the model reference.
   * @param aShapePtr    the shape in the view reference.
   * @throws ConversionException in case of a conversion failure
   */
  void toShape(ILcdPoint aModelShape, ILcd2DEditablePoint aShapePtr) throws TLcdOutOfBoundsException;

  /**
   * Converts a point from the <b>screen reference</b> to the <b>model reference</b>.
   *
   * @param aScreenPoint the input point in screen coordinates
   * @param aModelPointPtr the output point in the model's reference.
   * @throws ConversionException in case of a conversion failure
   */
  void fromPoint(Point aScreenPoint, ILcd3DEditablePoint aModelPointPtr) throws TLcdOutOfBoundsException;

  /**
   * Converts a shape from the <b>view reference</b> to the <b>model reference</b>.
   *
   * @param aShape               the shape in the view reference.
   * @param aModelPointPtr       the shape in the model reference.
   * @throws ConversionException in case of a conversion failure
   */
  void fromShape(ILcdPoint aShape, ILcd3DEditablePoint aModelPointPtr) throws TLcdOutOfBoundsException;

  /**
   * Converts a point from the <b>screen reference</b> to the <b>model reference</b>.
   *
   * @param aX          the X coordinate in the screen reference.
   * @param aY          the Y coordinate in the screen reference.
   * @param aModelPointPtr the shape in the model reference.
   * @throws ConversionException in case of a conversion failure
   */
  void fromScreen(int aX, int aY, ILcd3DEditablePoint aModelPointPtr) throws TLcdOutOfBoundsException;
}
