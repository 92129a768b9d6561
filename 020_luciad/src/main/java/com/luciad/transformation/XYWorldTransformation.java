package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.DigestUtil;
import com.luciad.util.NoBoundsException;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * This class represents a transformation from an ILcdModelReference to an
 * XY world reference.
 */

public interface XYWorldTransformation extends ILcdCloneable, Serializable {

  /**
   * Returns the model reference describing the model coordinate system of source objects involved in this transformation.
   */
  public ILcdModelReference getModelReference();

  /**
   * Sets the model reference describing the model coordinate system of source objects involved in this transformation.
   */
  public void setModelReference(ILcdModelReference aModelReference);

  /**
   * Returns the world reference defining the world coordinate system of the results of this transformation.
   */
  public ILcdXYWorldReference getWorldReference();

  /**
   * Sets the world reference defining the world coordinate system of the results of this transformation.
   */
  public void setWorldReference(ILcdXYWorldReference aWorldReference);

  /**
   * Transforms a point from the model to world coordinate system.
   *
   * @param aSourcePoint the model point to transform
   * @param aResultPoint the result point.
   */
  public void transform2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aResultPoint) throws DigestUtil;

  /**
   * Transforms a point from the model to world coordinate system.
   *
   * @param aSourcePoint the model point to transform
   * @param aResultPoint the result point.
   */
  public void transform3D(ILcdPoint aSourcePoint, EditablePoint3D aResultPoint) throws DigestUtil;

  /**
   * Transforms bounds from the model to world coordinate system.
   *
   * @param aSourceBounds      the source bounds.
   * @param aDestinationBounds the result bounds
   */
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException;

  /**
   * Transforms bounds from the model to world coordinate system.
   *
   * @param aSourceBounds      the source bounds.
   * @param aDestinationBounds the resulting world bounds.
   */
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil;

}
