/*
 * Stores the model reference and raster bounds given to the constructor and returns them unchanged
 * from the RasterReference getters, while equals and hashCode agree so instances can serve as hash
 * keys.
 */
package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

/**
 * Immutable holder; equality and hash code use both fields and allow null in either.
 */
public class ModelRasterReference implements RasterReference{
  private ILcdModelReference fModelReference;
  private ILcdBounds fBounds;

  public ModelRasterReference(ILcdModelReference aModelReference, ILcdBounds aBounds) {
    fModelReference = aModelReference;
    fBounds = aBounds;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public String toString() {
    return "{" + fModelReference + ", " + fBounds + '}';
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // Comparing exact classes rather than using instanceof means a subclass instance never equals
    // this class, which keeps equals symmetric.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    ModelRasterReference that = (ModelRasterReference) aO;

    // Two null references count as equal; bounds are compared the same way.
    if (fModelReference != null ? !fModelReference.equals(that.fModelReference) : that.fModelReference != null) {
      return false;
    }
    if (fBounds != null ? !fBounds.equals(that.fBounds) : that.fBounds != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = (fModelReference != null ? fModelReference.hashCode() : 0);
    // A null field adds 0, matching equals; for example, hashes 2 and 5 give 31 * 2 + 5 = 67.
    result = 31 * result + (fBounds != null ? fBounds.hashCode() : 0);
    return result;
  }
}
