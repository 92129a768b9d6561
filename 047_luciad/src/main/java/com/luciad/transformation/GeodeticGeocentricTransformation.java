/*
 * Adapts a GeodeticTransformer to the model/world transformation interface. The geographic model
 * reference is the delegate's source and the unit world reference is its destination, so forward
 * methods call the delegate's transform side and inverse methods its convertToModel side. All
 * state lives in the delegate, which clone copies.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.GeodeticTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * <code>GeodeticGeocentricTransformation</code> transforms between
 * model points in a {@link GeographicModelReference}
 * to a world reference in an {@link UnitReference}.
 */
public final class GeodeticGeocentricTransformation
    implements ModelXYZWorldTransformation, Cloneable {
  /**
   * Holds both references and the precision; the getters read them back from it, so there is no
   * separate copy to keep in step.
   */
  private GeodeticTransformer delegate = new GeodeticTransformer();

  public GeodeticGeocentricTransformation() {
    this(null, null);
  }

  public GeodeticGeocentricTransformation(ILcdModelReference aModelReference,
                                          ViewMarker aWorldReference) {
    // Null arguments are skipped rather than passed on, because the setters reject null; the
    // no-argument constructor relies on this.
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }
    if (aWorldReference != null) {
      setXYZWorldReference(aWorldReference);
    }
    // Set after the references, so every new instance starts with precision 4 whatever the
    // delegate's own default is.
    delegate.setPrecision(4);
  }

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // instanceof is false for null, so null is rejected as well.
    if (!(aModelReference instanceof GeographicModelReference)) {
      throw new IllegalArgumentException(
          "Bad ILcdModelReference class: must be set " +
          "to an ILcdGeodeticReference."
      );
    }
    delegate.setSourceReference((GeographicModelReference) aModelReference);
  }

  public ViewMarker getXYZWorldReference() {
    return (ViewMarker) delegate.getDestinationReference();
  }

  public void setXYZWorldReference(ViewMarker aWorldReference) {
    if (!(aWorldReference instanceof UnitReference)) {
      throw new IllegalArgumentException(
          "Bad property XYZWorldReference class: must be set to " +
          "ILcdGeocentricReference."
      );
    }
    delegate.setDestinationReference((UnitReference) aWorldReference);
  }

  /**
   * Sets the precision of the calculations. The default value is 4.
   */
  public void setPrecision(int aPrecision) {
    delegate.setPrecision(aPrecision);
  }

  /**
   * Returns the precision of the conversion.
   *
   * @return The precision of the conversion.
   */
  public int getPrecision() {
    return delegate.getPrecision();
  }


  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    delegate.transformPoint(aSrcPoint, aDstPoint);
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    delegate.convertToModel(aSrcPoint, aDstPoint);
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    delegate.transformBounds(aSrcBounds, aDstBounds);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdOutOfBoundsException {
    // The delegate reports a TLcdNoBoundsException, which this method's signature does not allow.
    // It is rethrown as a TLcdOutOfBoundsException with the original kept as cause.
    try {
      delegate.convertBoundsToModel(aSrcBounds, aDstBounds);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the delegate is replaced by its copy; without
      // this, changing a reference or the precision on the clone would also change the original.
      GeodeticGeocentricTransformation result =
          (GeodeticGeocentricTransformation) super.clone();
      result.delegate = delegate.copy();
      return result;
    } catch (CloneNotSupportedException err) {
      throw new InternalError(); // should not be possible, this class implements Cloneable
    }
  }
}
