package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * This interface defines methods to transform points and bounds from a model space into a world space.
 */
public interface ILcdModelXYWorldTransformation extends ILcdCloneable, Serializable {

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
  public ILcdXYWorldReference getXYWorldReference();

  /**
   * Sets the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed.
   *
   * @param aWorldReference the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldPoint2modelSFCT</code> and the <code>worldPointSFCT</code> outputs of <code>modelPoint2worldSFCT</code> are expressed
   */
  public void setXYWorldReference( ILcdXYWorldReference aWorldReference );

  /**
   * Transforms a point from the model (reference) into the world (reference).
   *
   * @param aModelPoint the model point provided in the model reference
   * @param aWorldPointSFCT the corresponding world point expressed in the world reference
   * @throws TLcdOutOfBoundsException when the provided point lies outside of the transformation's domain
   */
  public void modelPoint2worldSFCT( ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a point from the world (reference) into the model (reference).
   *
   * @param aWorldPoint the world point provided in the world reference
   * @param aModelPointSFCT the corresponding model point expressed in the model reference
   * @throws TLcdOutOfBoundsException if the transformation fails and the provided point lies outside the domain of points valid for this transformation.
   */
  public void worldPoint2modelSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a bounding box from the model reference into the world reference.
   * The result is an appropriate world bounding box such that
   * all world locations of all model locations inside aModelBounds are guaranteed to be inside the resulting bounding box.
   *
   * @param aModelBounds the model bounding box provided in the model reference
   * @param aWorldBoundsSFCT the corresponding world bounding box expressed in the world reference
   * @throws TLcdNoBoundsException when the resulting bounds would not be representable by an ILcdBounds implementation.
   */
  public void modelBounds2worldSFCT( ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * Transforms a bounding box from the world reference into the model reference.
   * The result is an appropriate model bounding box such that
   * all model locations of all world locations inside aWorldBounds are guaranteed to be inside the resulting bounding box.
   *
   * @param aWorldBounds the world bounding box provided in the world reference
   * @param aModelBoundsSFCT the corresponding model bounding box expressed in the model reference
   * @throws TLcdOutOfBoundsException if the transformation cannot be calculated based on the provided bounds.
   */
  public void worldBounds2modelSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT ) throws TLcdOutOfBoundsException;
}
