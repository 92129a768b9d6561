package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

import java.io.Serializable;

/**
 * This interface is used to transform points and bounds from model space to three-dimensional world space.
 */
public interface ILcdModelXYZWorldTransformation extends Serializable {
  /**
   * Returns the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelPoint2worldSFCT</code> and the <code>modelPointSFCT</code> outputs of <code>worldPoint2modelSFCT</code> are expressed.
   *
   * @return the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelPoint2worldSFCT</code> and the <code>modelPointSFCT</code> outputs of <code>worldPoint2modelSFCT</code> are expressed
   */
  public ILcdModelReference getModelReference();

  /**
   * Sets the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelPoint2worldSFCT</code> and the <code>modelPointSFCT</code> outputs of <code>worldPoint2modelSFCT</code> are expressed.
   *
   * @param aModelReference the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelPoint2worldSFCT</code> and the <code>modelPointSFCT</code> outputs of <code>worldPoint2modelSFCT</code> are expressed
   */
  public void setModelReference( ILcdModelReference aModelReference );

  /**
   * Returns the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed.
   *
   * @return the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed
   */
  public ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Sets the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed.
   *
   * @param aWorldReference the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed
   */
  public void setXYZWorldReference( ILcdXYZWorldReference aWorldReference );

  /**
   * Transforms a point from the model reference into an appropriate point expressed in world reference.
   *
   * @param aModelPoint a point in model reference
   * @param aWorldPointSFCT an appropriate point in world reference
   * @throws TLcdOutOfBoundsException if aModelPoint is located outside the valid domain for this transformation
   */
  public void modelPoint2worldSFCT( ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a point from the world reference into an appropriate point expressed in model reference.
   *
   * @param aWorldPoint a point in world reference
   * @param aModelPointSFCT an appropriate point in model reference
   * @throws TLcdOutOfBoundsException if aWorldPoint is located outside the valid domain for this transformation
   */
  public void worldPoint2modelSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a bounding box from the model reference into an appropriate world bounding box.
   * The result is an appropriate world bounding box such that all world locations of all model locations inside aModelBounds
   * are guaranteed to be inside the resulting bounding box.
   *
   * @param aModelBounds a bounding box in model reference
   * @param aWorldBoundsSFCT an appropriate bounding box in world reference
   * @throws TLcdNoBoundsException when the resulting bounds would not be representable by an ILcdBounds implementation.
   */
  public void modelBounds2worldSFCT( ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * Transforms a bounding box from the world reference into an appropriate model bounding box.
   * The result is an appropriate model bounding box such that all model locations of all world locations inside aWorldBounds
   * are guaranteed to be inside the resulting bounding box.
   *
   * @param aWorldBounds a bounding box in world reference
   * @param aModelBoundsSFCT an appropriate bounding box in model reference
   * @throws TLcdOutOfBoundsException if the transformation cannot be calculated based on the provided bounds.
   */
  public void worldBounds2modelSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT ) throws TLcdOutOfBoundsException;
}
