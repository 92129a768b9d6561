/*
 * Converts 3D points between two grid references that may differ in geodetic datum and in unit
 * factor. The setters cache each reference's datum and, once both references are present,
 * recompute two flags: whether the datums are equivalent and whether the unit factors are equal.
 * Point methods copy coordinates straight through when both flags hold. Otherwise they scale by
 * the unit factor, pass through the geocentric coordinates of the two datums and scale back.
 * Bounds work is handed to a BoundsTransformer together with this object, and copy gives each copy
 * its own BoundsTransformer.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Transformation between two references.
 */
public class ReferenceTransformation implements PointTransform {

  private ILcdGridReference sourceReference = null;
  private ILcdGridReference targetReference = null;

  private GeodeticDatum sourceGeodetic;
  private GeodeticDatum targetGeodetic;

  // Flag used for optimization
  private boolean sameDatum, sameUnits;

  /**
   * Belongs to this instance; copy replaces it rather than sharing it with the original.
   */
  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  /**
   * Creates a reference transformation between two references with a default (null) source and target references.
   */
  public ReferenceTransformation() {
    // Both references start null, so the point methods throw until both setters have been called.
    this(null, null);
  }

  /**
   * Creates a reference transformation between two references with a given source and target references.
   *
   * @param aSourceReference source reference
   * @param aTargetReference target reference
   */
  public ReferenceTransformation(ILcdGridReference aSourceReference,
                                 ILcdGridReference aTargetReference) {
    // Setting the source first causes no problem: that setter cannot compute the flags without a
    // target, and the target setter then computes them with both references in place.
    setSourceReference(aSourceReference);
    setTargetReference(aTargetReference);
  }

  /**
   * Returns the source reference.
   *
   * @return the source reference
   */
  public ILcdGridReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference.
   *
   * @param aSourceReference the source reference
   */
  public void setSourceReference(ILcdGridReference aSourceReference) {
    sourceReference = aSourceReference;
    if (sourceReference != null) {
      sourceGeodetic = sourceReference.getGeodeticDatum();
      if (targetReference != null) {
        // Datum equivalence is tested only when the target has a datum, and unit equality compares
        // the two double factors exactly with ==, so factors that differ only by rounding count as
        // different.
        sameDatum = targetGeodetic != null && targetGeodetic.isEquivalentTo(sourceGeodetic);
        sameUnits = sourceReference.getUnitOfMeasure() == targetReference.getUnitOfMeasure();
      }
    }
  }

  /**
   * Returns the target reference.
   *
   * @return the target reference
   */
  public ILcdGridReference getTargetReference() {
    return targetReference;
  }

  /**
   * Sets the target reference.
   *
   * @param aTargetReference the target reference
   */
  public void setTargetReference(ILcdGridReference aTargetReference) {
    targetReference = aTargetReference;
    if (targetReference != null) {
      targetGeodetic = targetReference.getGeodeticDatum();
      if (sourceReference != null) {
        // Same recomputation as in setSourceReference, here called on the source datum, which must
        // be non-null for the flag to become true.
        sameDatum = sourceGeodetic != null && sourceGeodetic.isEquivalentTo(targetGeodetic);
        sameUnits = sourceReference.getUnitOfMeasure() == targetReference.getUnitOfMeasure();
      }
    }
  }

  /**
   * Checks whether the source and target references have both been set, and throws a
   * {@code NullPointerException} otherwise.
   */
  private void checkReferences() {
    // Only the point methods call this check; the bounds methods pass the references on as they
    // are.
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (targetReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void transformPoint(ILcdPoint aInPoint,
                             ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    checkReferences();
    if (sameDatum && sameUnits) {
      aOutPoint.move3D(aInPoint);
    } else {
      // Example: a source factor of 1000 turns the input (2, 3, 0) into (2000, 3000, 0) before the
      // datum step; with a target factor of 1, the datum result is divided by 1.
      double scaleFactor = sourceReference.getUnitOfMeasure();
      // temp is filled from aInPoint before aOutPoint is first written, and aOutPoint then holds
      // the geocentric coordinates in between, so the same object can be passed as input and
      // output.
      ILcd3DEditablePoint temp = new Point3D();
      temp.move3D(aInPoint.getX() * scaleFactor, aInPoint.getY() * scaleFactor, aInPoint.getZ() * scaleFactor);
      sourceGeodetic.toGeocentric(temp, aOutPoint);
      targetGeodetic.fromGeocentric(aOutPoint, temp);
      // Dividing by the target factor expresses the result in target units.
      double inverseFactor = 1.0 / targetReference.getUnitOfMeasure();
      aOutPoint.move3D(temp.getX() * inverseFactor, temp.getY() * inverseFactor, temp.getZ() * inverseFactor);
    }
  }

  @Override
  public void inverseTransformPoint(ILcdPoint aInPoint,
                                    ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    checkReferences();
    if (sameDatum && sameUnits) {
      aOutPoint.move3D(aInPoint);
    } else {
      // Mirror of transformPoint: scale by the target factor, go through geocentric coordinates
      // from the target datum to the source datum, then divide by the source factor.
      double scaleFactor = targetReference.getUnitOfMeasure();
      ILcd3DEditablePoint temp = new Point3D();
      temp.move3D(aInPoint.getX() * scaleFactor, aInPoint.getY() * scaleFactor, aInPoint.getZ() * scaleFactor);
      targetGeodetic.toGeocentric(temp, aOutPoint);
      sourceGeodetic.fromGeocentric(aOutPoint, temp);
      double inverseFactor = 1.0 / sourceReference.getUnitOfMeasure();
      aOutPoint.move3D(temp.getX() * inverseFactor, temp.getY() * inverseFactor, temp.getZ() * inverseFactor);
    }
  }

  @Override
  public void transformBounds(ILcdBounds aInBounds,
                              EditableBounds aOutBounds) throws TLcdNoBoundsException {
    // Forward bounds go through transformBoundsByReference and inverse bounds through
    // transformBoundsFallback; both receive this transformation, both references and the cached
    // sameDatum flag.
    boundsTransformer.transformBoundsByReference(this, sourceReference, targetReference, sameDatum, 1,
                                                 aInBounds, aOutBounds);
  }

  @Override
  public void inverseTransformBounds(ILcdBounds aInBounds,
                                     EditableBounds aOutBounds) throws TLcdNoBoundsException {
    boundsTransformer.transformBoundsFallback(this, sourceReference, targetReference, sameDatum, 1,
                                              aInBounds, aOutBounds);
  }

  @Override
  public boolean isIdentity() {
    // Identity holds only when both cached flags hold, which is the same test the point methods
    // use to skip conversion.
    return sameDatum && sameUnits;
  }

  /**
   * Returns a copy of the ReferenceTransformation.
   *
   * @return a copy of the ReferenceTransformation
   */
  public ReferenceTransformation copy() {
    try {
      // super.clone copies the fields shallowly, so the BoundsTransformer is replaced, and the
      // references are cloned and passed through the setters, which recompute the copy's cached
      // datums and flags.
      ReferenceTransformation transf = (ReferenceTransformation) super.clone();
      transf.boundsTransformer = new BoundsTransformer();
      // Both references must be set before copying, because clone is called on each of them.
      transf.setSourceReference((ILcdGridReference) this.getSourceReference().clone());
      transf.setTargetReference((ILcdGridReference) this.getTargetReference().clone());
      return transf;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone delegates to copy, so both give the same independent copy.
    return copy();
  }
}
