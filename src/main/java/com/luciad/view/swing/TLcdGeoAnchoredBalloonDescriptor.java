package com.luciad.view.swing;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * Extension of {@link com.luciad.view.swing.ALcdBalloonDescriptor} that attaches the
 * balloon to a {@link ILcdPoint geodetic point}.
 */
public class TLcdGeoAnchoredBalloonDescriptor extends ALcdBalloonDescriptor {

  private ILcdGeoReference fGeoReference;
  private ILcdPoint fPoint;

  /**
   * Creates a new descriptor with the given anchor point.  The balloon is anchored to the
   * geodetic point.
   * @param aObject the object to show in the balloon.
   * @param aTypeName the type name of the object to show in the balloon.
   * @param aPoint the geodetic point relative to which the balloon anchor point is positioned.
   * @param aGeoRef the {@link com.luciad.reference.ILcdGeoReference geodetic reference} of the given point.
   */
  public TLcdGeoAnchoredBalloonDescriptor(Object aObject, String aTypeName, ILcdPoint aPoint, ILcdGeoReference aGeoRef) {
    // Both values are stored as given, without null checks; the point's coordinates are expressed
    // in aGeoRef.
    super(aObject, aTypeName);

    fGeoReference = aGeoRef;
    fPoint = aPoint;
  }


  /**
   * Returns the geodetic reference of the anchor point.
   * @return the geodetic reference of the anchor point of this balloon.
   */
  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  /**
   * Returns the anchor point of this balloon.
   *
   * @return the anchor point of this balloon
   */
  public ILcdPoint getAnchorPoint() {    
    // Returns the very point passed to the constructor.
    return fPoint;
  }
}
