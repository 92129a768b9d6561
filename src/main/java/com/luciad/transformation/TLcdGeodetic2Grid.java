/*
 * Converts between a geodetic model reference and a grid world reference by forwarding to a
 * private GeodeticToGridTransformation that holds both references and the division count. Forward
 * conversions write 2D world points and bounds, while the inverse ones fill 3D model points and
 * bounds. The setters type-check references before passing them on. equals and hashCode compare
 * only the two references read back through the getters, so the division count plays no part in
 * equality.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeodeticToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * A transformation between geodetic coordinates and a grid coordinate system.
 * This class is a convenience wrapper of <b>GeodeticToGridTransformation</b> ensuring
 * that the client uses the correct <code>ILcdReference</code> implementations
 * for building models.
 *
 */
public final class TLcdGeodetic2Grid implements ILcdModelXYWorldTransformation, Cloneable {
  /**
   * The only state holder; the getters read the references back from it rather than from fields of
   * this class.
   */
  private GeodeticToGridTransformation transformer = new GeodeticToGridTransformation();

  /**
   * Creates a <code>TLcdGeodetic2Grid</code> transformation.
   */
  public TLcdGeodetic2Grid() {
    // The two-argument constructor skips both nulls, leaving the references unset but still
    // setting the division count to 4.
    this(null, null);
  }

  /**
   * Creates a <code>TLcdGeodetic2Grid</code> transformation between specified
   * model and XYWorld references.
   *
   * @param aModelReferenceGeodetic The model reference from which this
   *        transformation will transform.
   * @param aXYWorldReferenceGrid   The XYWorld reference to which this transformation
   *        will transform.
   */
  public TLcdGeodetic2Grid(ILcdModelReference aModelReferenceGeodetic,
                           ILcdXYWorldReference aXYWorldReferenceGrid) {
    if (aModelReferenceGeodetic != null) {
      setModelReference(aModelReferenceGeodetic);
    }
    if (aXYWorldReferenceGrid != null) {
      setXYWorldReference(aXYWorldReferenceGrid);
    }
    // Set last, so each instance begins with 4 divisions regardless of the references given.
    transformer.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) transformer.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Null fails the instanceof test and ends in the IllegalArgumentException below.
    if (aModelReference instanceof ILcdGeodeticReference) {
      transformer.setSourceReference((ILcdGeodeticReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdGeodeticReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) transformer.getDestinationReference();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // Same rule for the world side: anything other than a non-null ILcdGridReference is refused.
    if (aXYWorldReference instanceof ILcdGridReference) {
      transformer.setDestinationReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference class which is not an ILcdGridReference.");
    }
  }

    /**
     * Set the number of divisions.
     * @param aDiv the number of divisions.
     */
  public void setDiv(int aDiv) {
    transformer.setDiv(aDiv);
  }

    /**
     * Get the number of divisions.
     * @return the number of divisions.
     */
  public int getDiv() {
    return transformer.getDiv();
  }

    @Override
    public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    // The 2D variant matches the ILcd2DEditablePoint target this interface method requires.
    transformer.sourcePoint2destination2D(aModelPoint, aWorldPoint);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // The inverse direction fills a 3D model point, unlike the 2D forward result.
    transformer.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    transformer.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    try {
      // Turns a failed inverse bounds conversion into the TLcdOutOfBoundsException this method
      // declares, keeping the original exception as the cause.
      transformer.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException oobexp = new TLcdOutOfBoundsException();
      oobexp.initCause(ex);
      throw oobexp;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy still shares transformer with this instance, so the field is replaced
      // with the result of cloneTransformation.
      Object result = super.clone();
      TLcdGeodetic2Grid geod2grid = (TLcdGeodetic2Grid) result;
      geod2grid.transformer = transformer.cloneTransformation();
      return geod2grid;
    } catch (CloneNotSupportedException e) {
      // Cannot occur while the class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    // Returns false for null and for other classes, since instanceof fails for both. The class is
    // final, so no subclass can make the comparison asymmetric.
    if (aObject instanceof TLcdGeodetic2Grid) {
      TLcdGeodetic2Grid g2g = (TLcdGeodetic2Grid) aObject;
      ILcdModelReference thisModelReference = getModelReference();
      ILcdModelReference thatModelReference = g2g.getModelReference();
      ILcdXYWorldReference thisWorldReference = getXYWorldReference();
      ILcdXYWorldReference thatWorldReference = g2g.getXYWorldReference();

      // Each side uses equals when this instance's reference is set, and otherwise requires the
      // other's reference to be null as well. For example, two instances with no references set
      // are equal whatever their division counts.
      return ((thisModelReference != null ?
          thisModelReference.equals(thatModelReference) : thatModelReference == null) &&
              (thisWorldReference != null ?
              thisWorldReference.equals(thatWorldReference) : thatWorldReference == null));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the two references' hash codes with XOR, using 0 for an unset one, so instances
    // equal under equals get the same hash. For example, two instances with nothing set both hash
    // to 0.
    ILcdModelReference modelReference = getModelReference();
    ILcdXYWorldReference worldReference = getXYWorldReference();
    // References may be unset, as equals allows.
    return (modelReference != null ? modelReference.hashCode() : 0) ^
           (worldReference != null ? worldReference.hashCode() : 0);
  }
}
