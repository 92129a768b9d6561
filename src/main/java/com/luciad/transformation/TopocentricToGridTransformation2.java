package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Adapts a com.luciad.internal.transformation.TopocentricGridTransformation. The topocentric reference is always the source and the
 * grid reference always the destination. Swapping them fails in the setters.
 */
final class TopocentricToGridTransformation2
    implements ILcdModelModelTransformation, Cloneable
{

  // Fields

  private com.luciad.internal.transformation.TopocentricGridTransformation delegate = new com.luciad.internal.transformation.TopocentricGridTransformation();

  // Constructors

  /**
   * Default constructor.
   */
  public TopocentricToGridTransformation2() {
    this(null, null);
  }

  /**
   * Constructs a <code>TopocentricToGridTransformation2</code> from the (optional)
   * specified <code>ILcdModelReference</code>s that identify the source model
   * (<code>ILcdTopocentricReference</code>) and destination model ( <code>ILcdGridReference</code>) respectively.
   * @param aTopocentricReference a reference to the <code>ILcdTopocentricReference</code> that identifies the model
   * used as source coordinate system.
   * @param aGridReference a reference to the <code>ILcdGridReference</code> that identifies the model
   * used as destination coordinate system.
   */
  public TopocentricToGridTransformation2(ILcdModelReference aTopocentricReference,
                                          ILcdModelReference aGridReference) {
    // Null is skipped because setSourceReference would reject it. The reference can be set later
    // instead.
    if (aTopocentricReference != null)
      setSourceReference(aTopocentricReference);
    if (aGridReference != null)
      setDestinationReference(aGridReference);
    // This runs after the references, on every construction path, including the default
    // constructor.
    delegate.setDiv(4);
  }

  // Implementations of ILcdModelModelTransformation.

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aTopocentricReference) {
    // Null fails the instanceof test and ends up in the exception branch.
    if (aTopocentricReference instanceof ILcdTopocentricReference) {
      delegate.setSourceReference((ILcdTopocentricReference) aTopocentricReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdTopocentricReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  @Override
  public void setDestinationReference(ILcdModelReference aGridReference) {
    // Only ILcdGridReference is accepted. Null is rejected here too.
    if (aGridReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aGridReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGridReference.");
    }
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aGridBounds, ILcd3DEditableBounds aTopocentricBoundsSFCT) throws TLcdNoBoundsException {
    // Bounds failures surface as TLcdNoBoundsException and point failures as
    // TLcdOutOfBoundsException, both raised by the delegate.
    delegate.destinationBounds2sourceSFCT(aGridBounds, aTopocentricBoundsSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aGridPoint, ILcd3DEditablePoint aTopocentricPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aGridPoint, aTopocentricPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aTopocentricBounds, ILcd3DEditableBounds aGridBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aTopocentricBounds, aGridBoundsSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aTopocentricPoint, ILcd3DEditablePoint aGridPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aTopocentricPoint, aGridPointSFCT);
  }

  // Implementations of Object.

  @Override
  public Object clone() {
    try {
      TopocentricToGridTransformation2 topocentric2grid = (TopocentricToGridTransformation2) super.clone();
      // super.clone copies the delegate field by reference, so it is replaced with delegate.copy()
      // rather than shared between the two instances.
      topocentric2grid.delegate = delegate.copy();
      return topocentric2grid;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so Object.clone cannot throw here.
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  /**
   * Returns true if it is equal to the specified object. This implementation verifies that the
   * two given <code>ILcdModelReference</code>s (source and destination) are the same in both <code>ILcdModelModelTransformation</code>.
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof TopocentricToGridTransformation2) {
      TopocentricToGridTransformation2 g2g = (TopocentricToGridTransformation2) aObject;
      // The setDiv value is not compared. Both references must be set on this instance, or this
      // call throws.
      return getSourceReference().equals(g2g.getSourceReference()) && getDestinationReference().equals(g2g.getDestinationReference());
    } else {
      return false;
    }
  }

  /**
   * Returns a hash code value for this transformation.
   */
  @Override
  public int hashCode() {
    // This uses the same references as equals, so equal instances hash equally.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
