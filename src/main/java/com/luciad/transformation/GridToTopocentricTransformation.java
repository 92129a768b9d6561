/*
 * Adapts a topocentric-grid delegate to the model-to-world transformation interface, with the grid
 * reference as the model side and the topocentric reference as the world side. The delegate treats
 * the topocentric reference as its source and the grid reference as its destination.
 * Model-to-world calls therefore go destination-to-source, and world-to-model calls go
 * source-to-destination. Each setter checks the reference type before handing it to the delegate,
 * and all coordinate work happens inside the delegate.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.TopocentricGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * ILcdModelXYZWorldTransformation implementation transforming a grid reference to a topocentric reference.
 */
final class GridToTopocentricTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  // Delegate to which we forward the methods.
  private TopocentricGridTransformation gridDelegate = new TopocentricGridTransformation();

  /**
   * Default constructor.
   * Initializes a new transformation with a <b>null</b>
   * <code>ILcdModelReference</code> and <code>ILcdXYZWorldReference</code>.
   */
  public GridToTopocentricTransformation() {
    // Both references start unset; passing null skips the setters, which would otherwise reject
    // null because instanceof is false for it.
    this(null, null);
  }

  /**
   * Constructor setting an <code>ILcdModelReference</code> and <code>ILcdXYZWorldReference</code> for the transformation.
   * @param aModelReference      the model reference of the
   * transformation.
   * @param aXYZWorldReference the XYZ world reference of the
   * transformation.
   */
  public GridToTopocentricTransformation( ILcdModelReference aModelReference,
                                          ILcdXYZWorldReference aXYZWorldReference ) {
    if (aModelReference != null){
      setModelReference(aModelReference);
    }
    if (aXYZWorldReference != null){
      setXYZWorldReference(aXYZWorldReference);
    }
    // The delegate's division setting is applied after the references in every instance, since the
    // no-argument constructor also ends here.
    gridDelegate.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    // The model side is the delegate's destination, and it is only set through setModelReference,
    // which admits grid references only.
    return (ILcdModelReference) gridDelegate.getDestinationReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Rejects null as well as non-grid references, since instanceof is false for null.
    if (!(aModelReference instanceof ILcdGridReference)){
      throw new IllegalArgumentException("Cannot set ILcdModelReference which is not an ILcdGridReference.");
    }
    gridDelegate.setDestinationReference((ILcdGridReference)aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) gridDelegate.getSourceReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdTopocentricReference)){
      throw new IllegalArgumentException("Cannot set a XYZWorldReference class which is not an ILcdTopocentricReference.");
    }
    gridDelegate.setSourceReference((ILcdTopocentricReference)aWorldReference);
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    // Grid (model) points are mapped to topocentric (world) points through the delegate's
    // destination-to-source direction, and the result is written into aPointSFCT.
    gridDelegate.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    gridDelegate.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    gridDelegate.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdOutOfBoundsException {
    // This method declares only TLcdOutOfBoundsException, so a TLcdNoBoundsException from the
    // delegate is rethrown as that type with the original kept as its cause.
    try {
      gridDelegate.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      GridToTopocentricTransformation clone = (GridToTopocentricTransformation) super.clone();
      // super.clone() copies the field by reference, so without this line the clone and the
      // original would share one delegate, and setting a reference on either would affect both.
      clone.gridDelegate = gridDelegate.copy();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
