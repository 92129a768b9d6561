package com.luciad.transformation;

import com.luciad.internal.transform.PointTransform;
import com.luciad.internal.transform.TransformFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * <p>This class implements the <code>ModelXYTransformation</code> interface,
 * and enables you to transform points between two {@link com.luciad.model.ILcdModelReference references}.</p>
 * <p>The reference is set by the {@link #setSourceReference} and {@link #setTargetReference} methods.</p>
 */
public class ReferenceTransformer implements ModelXYTransformation {

  /**
   * Changing either reference only clears the initialized flag. The converter is rebuilt lazily on
   * the next transform call.
   */
  private ILcdModelReference sourceReference;
  private ILcdModelReference destinationReference;

  private PointTransform transformation;
  private boolean initialized = false;

  /**
   * With this constructor, both references must be set before the first transform call.
   */
  public ReferenceTransformer() {
  }

  public ReferenceTransformer(ILcdModelReference aSourceReference,
                              ILcdModelReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setTargetReference(aDestinationReference);
  }

  /**
   * Sets the reference for the source model.
   *
   * @param aReference the reference for the source model
   */
  public void setSourceReference(ILcdModelReference aReference) {
    // This is an identity comparison. Passing the same instance again keeps the cached converter,
    // while an equal but distinct instance forces a rebuild.
    if (aReference != sourceReference) {
      sourceReference = aReference;
      synchronized (this) {
        initialized = false;
      }
    }
  }

  /**
   * Gets the reference for the source model.
   *
   * @return the reference for the source model
   */
  public ILcdModelReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the reference for the destination model.
   *
   * @param aReference the reference for the destination model
   */
  public void setTargetReference(ILcdModelReference aReference) {
    if (aReference != destinationReference) {
      destinationReference = aReference;
      synchronized (this) {
        initialized = false;
      }
    }
  }

  /**
   * Gets the reference for the destination model.
   *
   * @return the reference for the destination model
   */
  public ILcdModelReference getDestinationReference() {
    return destinationReference;

  }

  /**
   * Builds the converter on first use after a reference change. Both references must be non-null
   * by then, otherwise every transform method throws IllegalStateException.
   */
  private synchronized void ensureInitialized() {
    if (!initialized) {
      final ILcdModelReference source = getSourceReference();
      final ILcdModelReference destination = getDestinationReference();
      if (source == null) {
        throw new IllegalStateException("Source reference should not be null, call setSourceReference() first.");
      }
      if (destination == null) {
        throw new IllegalStateException("Destination reference should not be null, call setDestinationReference() first.");
      }

      transformation = TransformFactory.createReferenceConverter(source, destination);
      initialized = true;
    }
  }

  /**
   * inverseTransformPoint3D pairs with the converter's transformPoint, and transformPoint3D with
   * convertToModel. The bounds methods follow the same pairing.
   */
  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    ensureInitialized();

    transformation.transformPoint(aSrcPoint, aDstPoint);
  }

  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    ensureInitialized();

    transformation.convertToModel(aSrcPoint, aDstPoint);
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    ensureInitialized();

    transformation.transformBounds(aSrcBounds, aDstBounds);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdNoBoundsException {
    ensureInitialized();

    transformation.convertBoundsToModel(aSrcBounds, aDstBounds);
  }
}
