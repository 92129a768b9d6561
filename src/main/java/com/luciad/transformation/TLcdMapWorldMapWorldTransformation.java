package com.luciad.transformation;

import com.luciad.internal.transformation.GridToGridTransformation;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * <p>
 * A {@code ILcdXYWorldXYWorldTransformation} which transforms between two reference grid coordinate systems.
 * A coordinate value in a MapWorld or GridWorld system (x,y) consists of two double values of a map projection:
 * The x value is called easting and the y value northing.
 * </p>
 * <p>
 * In this class, you can assign referencing objects (an ILcdGridReference) of
 * reference grid coordinate system to the source and destination reference.
 * </p>
 *
 * @see ILcdXYWorldXYWorldTransformation
 * @see ILcdModelXYWorldTransformation
 * @see ILcdTransformation
 * @see ILcdGridReference
 */
public class TLcdMapWorldMapWorldTransformation implements ILcdXYWorldXYWorldTransformation {

  /**
   * All work is forwarded to this delegate, so the references live only there and the getters read
   * them back from it.
   */
  private GridToGridTransformation delegate = new GridToGridTransformation();

  /**
   * Default constructor. Both source and destination reference
   * are null.
   */
  public TLcdMapWorldMapWorldTransformation() {
    // Passing nulls skips both setters, so neither reference is set and no exception is thrown.
    this(null, null);
  }

  /**
   * Create a new MapWorld2MapWorld transformation.
   *
   * @param aSourceXYWorldReference      the source reference for this transformation object.
   * @param aDestinationXYWorldReference the destination reference for this
   * transformation object.
   */
  public TLcdMapWorldMapWorldTransformation(ILcdXYWorldReference aSourceXYWorldReference,
                                            ILcdXYWorldReference aDestinationXYWorldReference) {
    // The null checks are needed because the setters reject anything that is not an
    // ILcdGridReference, null included.
    if (aSourceXYWorldReference != null) {
      setSourceXYWorldReference(aSourceXYWorldReference);
    }
    if (aDestinationXYWorldReference != null) {
      setDestXYWorldReference(aDestinationXYWorldReference);
    }
  }

  /**
   * Get the source reference for this transformation object.
   *
   * @return the source reference for this transformation object.
   * @throws ClassCastException if the source reference is not an
   *                            {@code ILcdXYWorldReference}.
   */
  public ILcdXYWorldReference getSourceXYWorldReference() {
    // The delegate stores an ILcdGridReference, so this cast only fails if that reference is not
    // also an ILcdXYWorldReference.
    return (ILcdXYWorldReference) delegate.getSourceReference();
  }

  /**
   * Set the source reference for this transformation object.
   *
   * @param aSourceXYWorldReference The source reference for this transformation object.
   */
  public void setSourceXYWorldReference(ILcdXYWorldReference aSourceXYWorldReference) {
    // Only grid references are accepted; any other ILcdXYWorldReference, or null, throws
    // IllegalArgumentException and leaves the previous source reference in place.
    if (aSourceXYWorldReference instanceof ILcdGridReference) {
      delegate.setSourceReference((ILcdGridReference) aSourceXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set source reference which is not an ILcdGridReference.");
    }
  }

  /**
   * Get the destination reference for this transformation object.
   *
   * @return the destination reference for this transformation object.
   * @throws ClassCastException if the destination reference is not an
   *                            {@code ILcdXYWorldReference}.
   */
  public ILcdXYWorldReference getDestXYWorldReference() {
    return (ILcdXYWorldReference) delegate.getDestinationReference();
  }

  /**
   * Set the destination reference for this transformation object.
   *
   * @param aDestinationXYWorldReference The destination reference for this transformation object.
   */
  public void setDestXYWorldReference(ILcdXYWorldReference aDestinationXYWorldReference) {
    // Same rule as the source setter: a non-grid reference or null throws and keeps the current
    // destination reference.
    if (aDestinationXYWorldReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aDestinationXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a destination reference which is not an ILcdGridReference.");
    }
  }

  public void sourceWorldPoint2DestWorldSFCT(ILcdPoint aSourceXYPoint, ILcd2DEditablePoint aDestXYPoint) throws TLcdOutOfBoundsException {
    // Only the 2D result is written, so any height in the source point is not carried over.
    delegate.sourcePoint2destination2D(aSourceXYPoint, aDestXYPoint);
  }

  public void sourceWorldBounds2DestWorldSFCT(ILcdBounds aSourceXYBounds, ILcd2DEditableBounds aDestXYBounds) throws TLcdOutOfBoundsException {
    // The interface method may only throw TLcdOutOfBoundsException, so the delegate's
    // TLcdNoBoundsException is wrapped with the original kept as the cause.
    try {
      delegate.sourceBounds2destination2D(aSourceXYBounds, aDestXYBounds);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

}
