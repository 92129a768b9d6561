/*
 * Forwards every point and bounds call to a transformer that TransformationFactory builds for the
 * current pair of a model reference and an XY world reference. The two reference fields and the
 * delegate are kept in step: each setter that takes effect calls updateDelegate, which builds a
 * new delegate when both references are set and clears it otherwise. Both references must
 * therefore be set before any transform method is called.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.TransformationFactory;
import com.luciad.internal.transformation.XYWorldTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.DigestUtil;
import com.luciad.util.NoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * <p>This class is the default implementation for a transformation between
 * an <code>ILcdModelReference</code> and an XY world reference.</p>
 * <p>The work is delegated to a transformation created for the current pair of references;
 * no delegate exists while either reference is <code>null</code>.</p>
 */
public class TLcdDefaultModelXYWorldTransformation implements XYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference worldReference;
  /**
   * Transformer for the current pair of references. It is null while either reference is null, so
   * it has to be rebuilt whenever a reference changes.
   */
  private XYWorldTransformer delegate;

  public TLcdDefaultModelXYWorldTransformation() {
  }

  /**
   * Goes through the setters so the delegate is built once both references are non-null. The first
   * setter call still sees a null world reference and leaves the delegate null; the second one
   * builds it.
   */
  public TLcdDefaultModelXYWorldTransformation(ILcdModelReference aModelReference, ILcdXYWorldReference anXYWorldReference) {
    setModelReference(aModelReference);
    setWorldReference(anXYWorldReference);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Compared by identity: passing the same reference object again skips the rebuild.
    // setWorldReference below has no such check and rebuilds on every call.
    if (aModelReference != fModelReference) {
      fModelReference = aModelReference;
      updateDelegate();
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return worldReference;
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference aWorldReference) {
    worldReference = aWorldReference;
    updateDelegate();
  }

  private void updateDelegate() {
    // A delegate exists only for a complete pair; clearing it keeps a transformer for an older
    // pair from being used.
    if (fModelReference != null && worldReference != null) {
      delegate = TransformationFactory.createTransformer(fModelReference, worldReference);
    } else {
      delegate = null;
    }
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    // With either reference unset the delegate is null, and this call ends in a
    // NullPointerException.
    delegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    delegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    delegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      delegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch (NoBoundsException e) {
      // The interface declares DigestUtil here, so the NoBoundsException is kept as its cause. The
      // cast is needed because initCause returns Throwable.
      throw (DigestUtil) new DigestUtil().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly, so the clone first shares the references; they
      // are then replaced by their own clones when set.
      TLcdDefaultModelXYWorldTransformation clone = (TLcdDefaultModelXYWorldTransformation) super.clone();
      if (fModelReference != null) {
        clone.fModelReference = (ILcdModelReference) fModelReference.clone();
      }
      if (worldReference != null) {
        clone.worldReference = (ILcdXYWorldReference) worldReference.clone();
      }
      updateDelegate();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalArgumentException("Clone failed.", e);
    }
  }
}
