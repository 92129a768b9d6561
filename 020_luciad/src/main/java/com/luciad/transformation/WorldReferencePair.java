package com.luciad.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.DigestUtil;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * <p>Represents a pair of world references (source and destination reference).
 * Additionally, this interface defines transformation functions from the source to the destination.</p>
 */
public interface WorldReferencePair extends Serializable {

  /**
   * Returns the source world reference defining the coordinate system of the input for the transformation.
   */
  public ILcdXYWorldReference getSourceWorldReference();

  /**
   * Sets the source world reference
   */
  public void setSourceWorldReference(ILcdXYWorldReference aSourceReference);

  /**
   * Returns the destination world reference defining the coordinate system of the output for the transformation.
   */
  public ILcdXYWorldReference getTargetWorldReference();

  /**
   * Sets the destination world reference
   */
  public void setTargetWorldReference(ILcdXYWorldReference aDestinationReference);

  /**
   * Transforms the source point to the destination point as 2D.
   *
   * @param aSourcePoint      the source point.
   * @param aDestinationPoint the resulting point.
   */
  void transform2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPoint)
      throws DigestUtil;

  /**
   * Transforms the source bounds to the destination bounds as 2D.
   *
   * @param aSourceBounds      the source bounds.
   * @param aDestinationBounds the resulting bounds.
   */
  void transformBounds2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBounds)
      throws DigestUtil;
}
