/*
 * Converts a point's z between model and world by a fixed factor, also dividing by the unit of
 * measure when the world reference is a grid reference. For a nonzero factor the two directions
 * are inverses of each other.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Linear ILcdModelZWorldTransformation implementation. This class transforms directly
 * between one value and the other multiplying by the scale factor. 
 */
public class TLcdLinearModelZWorldTransformation implements ILcdModelZWorldTransformation {

  /**
   * Multiplies model z to give world z; a factor of 0 makes worldZ2ModelZ divide by zero, which
   * yields infinity or NaN in double arithmetic.
   */
  private double factor;
  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference worldReference;

  /**
   * Creates a transformation with scale factor 1.0.
   */
  public TLcdLinearModelZWorldTransformation() {
    this(1.0);
  }
  
  public TLcdLinearModelZWorldTransformation(double aFactor) {
    factor = aFactor;    
  }

  /** {@inheritDoc} */
  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /** {@inheritDoc} */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }

  /** {@inheritDoc} */
  @Override
  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  /** {@inheritDoc} */
  @Override
  public void setWorldReference(ILcdXYZWorldReference aWorldReference) {
    this.worldReference = aWorldReference;
  }

  /** {@inheritDoc} */
  @Override
  public double modelZ2worldZ(ILcdPoint aModelPoint) {
    // A null or non-grid world reference fails this test, so only the factor is applied. Example:
    // z 100, factor 2 and unit of measure 0.5 give 100 * 2 / 0.5 = 400.
    if (worldReference instanceof ILcdGridReference){
      return aModelPoint.getZ()*factor/((ILcdGridReference)worldReference).getUnitOfMeasure();
    } else {
      return aModelPoint.getZ()*factor;
    }
  }

  /** {@inheritDoc} */
  @Override
  public double worldZ2ModelZ(ILcdPoint aWorldPoint) {
    if (worldReference instanceof ILcdGridReference){
      // Inverse of modelZ2worldZ: with the same numbers, 400 / 2 * 0.5 gives back 100.
      return aWorldPoint.getZ()/factor*((ILcdGridReference)worldReference).getUnitOfMeasure();
    } else {
      return aWorldPoint.getZ()/factor;
    }
  }
}
