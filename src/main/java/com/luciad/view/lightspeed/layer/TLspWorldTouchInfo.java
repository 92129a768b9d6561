package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * The default implementation of {@link ALspWorldTouchInfo}.
 * Instances of this class provide the domain object for which the picking test
 * was performed, the world coordinates that were touched, and the elevation mode
 * associated with that point.
 * Instances are not thread safe.
 */
public class TLspWorldTouchInfo extends ALspWorldTouchInfo {
  private Object fDomainObject;
  private ILcdPoint touchedWorldPoint;
  private ILspWorldElevationStyle.ElevationMode elevationMode;


  /**
   * Constructs an instance with the specified values.
   *
   * @param aDomainObject          the domain object
   * @param aWorldPoint            the touched point
   * @param aElevationMode         the elevation mode
   */
  public TLspWorldTouchInfo(Object aDomainObject, ILcdPoint aWorldPoint, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    set(aDomainObject, aWorldPoint, aElevationMode);
  }

  /**
   * Sets the values of this instance.
   *
   * @param aDomainObject          the domain object
   * @param aWorldPoint            the touched point
   * @param aElevationMode         the elevation mode
   */
  public void set(Object aDomainObject, ILcdPoint aWorldPoint, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    // Stores the references as given and makes no copy, so later changes to the point show through
    // this instance.
    fDomainObject = aDomainObject;
    touchedWorldPoint = aWorldPoint;
    elevationMode = aElevationMode;
  }

  @Override
  public Object getDomainObject() {
    return fDomainObject;
  }

  @Override
  public ILcdPoint getTouchedWorldPoint() {
    return touchedWorldPoint;
  }

  @Override
  public ILspWorldElevationStyle.ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public TLspWorldTouchInfo clone() {
    // super.clone keeps the runtime subclass, then set replaces the point with a copy.
    TLspWorldTouchInfo result = (TLspWorldTouchInfo) super.clone();
    // A null point stays null here, unlike the clone in the view touch info.
    result.set(fDomainObject, touchedWorldPoint != null ? (ILcdPoint) touchedWorldPoint.clone() : null, elevationMode);
    return result;
  }

  @Override
  public String toString() {
    return "TLspTouchInfo{" +
           "WorldPoint=" + touchedWorldPoint +
           '}';
  }
}
