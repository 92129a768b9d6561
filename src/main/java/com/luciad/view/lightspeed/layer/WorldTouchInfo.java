/*
 * Mutable touch-hit record for a touch in world space. It holds a domain object, a world point and
 * an ElevationMode, which getAltitudeMode returns. copyTyped, copyAsInterface and clone all create
 * a new instance through copy.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/** Touch information holding a domain object and the touched world point. */
public class WorldTouchInfo extends ShapeStyledLayer {
  private Object domainObject;
  private ILcdPoint worldPoint;
  private ElevationMode viewInfo;

  public WorldTouchInfo(Object aDomainObject, ILcdPoint aWorldPoint, ElevationMode aViewInfo) {
    setValues(aDomainObject, aWorldPoint, aViewInfo);
  }

  /**
   * Used by both the constructor and copy; it overwrites all three fields, so an existing instance
   * can be refilled.
   */
  public void setValues(Object aDomainObject, ILcdPoint aWorldPoint, ElevationMode aViewInfo) {
    domainObject = aDomainObject;
    worldPoint = aWorldPoint;
    viewInfo = aViewInfo;
  }

  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  @Override
  public ILcdPoint getShape() {
    return worldPoint;
  }
  @Override
  public ElevationMode getAltitudeMode() {
    return viewInfo;
  }

  public WorldTouchInfo copy() {
    // Starts from the superclass copy, which must be a WorldTouchInfo or this cast throws
    // ClassCastException, then replaces its fields; a null world point stays null instead of being
    // cloned.
    WorldTouchInfo clone = (WorldTouchInfo) super.copyTyped();
    clone.setValues(domainObject,
                    worldPoint != null ? (ILcdPoint) worldPoint.clone() : null,
                    viewInfo);
    return clone;
  }

  @Override
  public String toString() {
    return "TLspTouchInfo{" +
           "WorldPoint=" + worldPoint +
           '}';
  }

  @Override
  public ShapeStyledLayer copyTyped() {
    return copy();
  }

  @Override
  public TouchHit copyAsInterface() {
    return copy();
  }
  @Override
  public Object clone() {
    return copy();
  }
}
