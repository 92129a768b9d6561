/*
 * Implements the model-to-world transformation as a plain copy: points are moved onto the source
 * point, and bounds receive the source location, width, height and, in 3D, depth. The model and
 * world references are stored only for the getters and for clone, and no transform method reads
 * them. Undefined source bounds are rejected, with NoBoundsException for 2D and DigestUtil for 3D,
 * as each signature declares.
 */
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
import com.luciad.view.ILcdXYWorldReference;

/**
 * <p>This class represents a transformation from a model to an XY world reference
 * that copies points and bounds unchanged.</p>
 *
 * @see TLcdIdentityModelXYWorldTransformation
 */
public class TLcdModelXYWorldTransformation implements XYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference worldReference;

  public TLcdModelXYWorldTransformation() {
  }

  public TLcdModelXYWorldTransformation(ILcdModelReference aModelReference, ILcdXYWorldReference anXYWorldReference) {
    // Stored as given, with no type check or copying.
    fModelReference = aModelReference;
    worldReference = anXYWorldReference;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    // Accepts any reference, including null.
    fModelReference = aModelReference;
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return worldReference;
  }

  @Override
  public synchronized void setWorldReference(ILcdXYWorldReference aWorldReference) {
    worldReference = aWorldReference;
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    // The result takes the source coordinates directly; no reference is consulted.
    aResultPoint.move2D(aSourcePoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    aResultPoint.move3D(aSourcePoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    // Checked first so an undefined source never alters aDestinationBounds.
    if (!aSourceBounds.isDefined()) {
      throw new NoBoundsException("Source bounds are undefined");
    } else {
      // Location first, then extents. For example, a source at (10, 20) that is 30 wide and 40
      // high yields exactly that rectangle.
      aDestinationBounds.move2D(aSourceBounds.getLocation());
      aDestinationBounds.setWidth(aSourceBounds.getWidth());
      aDestinationBounds.setHeight(aSourceBounds.getHeight());
    }
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    if (!aSourceBounds.isDefined()) {
      // Same rule as transformBounds2D, but the 3D signature declares DigestUtil instead.
      throw new DigestUtil("Source bounds are undefined");
    } else {
      aDestinationBounds.move3D(aSourceBounds.getLocation());
      aDestinationBounds.setWidth(aSourceBounds.getWidth());
      aDestinationBounds.setHeight(aSourceBounds.getHeight());
      // Depth is the one extra extent the 3D bounds carry.
      aDestinationBounds.setDepth(aSourceBounds.getDepth());
    }
  }

  @Override
  public Object clone() {
    try {
      // Starts from a shallow copy; the references are then replaced through the setters by their
      // own clones, while null ones are left null.
      TLcdModelXYWorldTransformation clone = (TLcdModelXYWorldTransformation) super.clone();
      if (fModelReference != null) {
        clone.setModelReference((ILcdModelReference) fModelReference.clone());
      }
      if (worldReference != null) {
        clone.setWorldReference((ILcdXYWorldReference) worldReference.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }
}
