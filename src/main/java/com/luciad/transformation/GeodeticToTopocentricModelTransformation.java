/*
 * Adapts an internal geodetic-to-topocentric transformation to the model-to-model transformation
 * interface by holding one delegate and forwarding every call to it. The two setters are the only
 * way references get in: the source must be an ILcdGeodeticReference and the destination an
 * ILcdTopocentricReference, and anything else is rejected. The getters read the references back
 * from the delegate, so this class keeps no copy of its own. Point and bounds conversions in both
 * directions pass straight through, and clone, equals and hashCode are built on the delegate and
 * its two references.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeodeticToTopocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

final class GeodeticToTopocentricModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Not final because clone swaps in a copy after Object.clone has copied this reference field by
   * field.
   */
  private GeodeticToTopocentricTransformation delegate = new GeodeticToTopocentricTransformation();

  public GeodeticToTopocentricModelTransformation() {
    // Passing nulls leaves both references unset, so the caller must supply them through the
    // setters before converting anything.
    this(null, null);
  }

  public GeodeticToTopocentricModelTransformation(ILcdModelReference aSourceReference,
                                                 ILcdModelReference aDestinationReference) {
    // A null argument is skipped here because the setter's instanceof test is false for null and
    // would throw. A non-null reference of the wrong type still makes this constructor throw
    // IllegalArgumentException.
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // Null fails this test too, so setting a null source throws instead of clearing the reference.
    if (aSourceReference instanceof ILcdGeodeticReference) {
      delegate.setSourceReference((ILcdGeodeticReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    if (aDestinationReference instanceof ILcdTopocentricReference) {
      delegate.setDestinationReference((ILcdTopocentricReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdTopocentricReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // The method returns nothing, so the converted coordinates are written into the editable point
    // argument; the declared TLcdOutOfBoundsException passes through unchanged.
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Bounds are converted as a whole and written into the editable bounds; the declared
    // TLcdNoBoundsException propagates to the caller.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeodeticToTopocentricModelTransformation clone = (GeodeticToTopocentricModelTransformation) super.clone();
      // Without this line the clone and the original would share one delegate, and setting a
      // reference on either would change both.
      clone.delegate = delegate.cloneTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // This is not reached in practice, because the class implements Cloneable and Object.clone
      // only throws this exception for classes that do not.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeodeticToTopocentricModelTransformation) {
      GeodeticToTopocentricModelTransformation other = (GeodeticToTopocentricModelTransformation) aObject;
      // Only the two references are compared, not the delegate objects, so two separately built
      // instances with equal references count as equal.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR does not depend on order: reference hashes 5 and 3 give 6 whichever side holds which.
    // Equal reference pairs still give equal hashes, which keeps this consistent with equals.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
