package com.luciad.internal.shape.shape3D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ALcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

/**
 * <p>Partial implementation of editable lon/lat/height bounds.</p>
 */
public abstract class ALin3DEditableLonLatBounds extends ALcd3DEditableBounds {

  /**
   * Moves the location of this bounds, reducing the height so the bounds do not extend
   * beyond a latitude of 90 degrees, and marks the bounds as defined.
   *
   * @param aLon the new longitude of this bounds
   * @param aLat the new latitude of this bounds
   * @param aZ   the new height of the location of this bounds
   */
  @Override
  public void move3D(double aLon, double aLat, double aZ) {
    // Shrinks the height so the top edge stays at or below 90 degrees latitude. For example, aLat
    // 80 with height 20 becomes height 10. This happens before the move, which does not change the
    // height.
    if (aLat + getHeight() > 90) {
      setHeight(90 - aLat);
    }

    ((ILcd3DEditablePoint) this.getLocation()).move3D(aLon, aLat, aZ);
    // After any move the bounds count as defined, even if they were undefined before.
    setDefined(true);
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    // Delegates to the lon/lat helper, which handles longitude wrapping rather than plain x/y
    // comparison.
    return TLinLonLatBoundsUtil.contains2D(this, aLon, aLat);
  }

  @Override
  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    return TLinLonLatBoundsUtil.interacts2D(this, aLon, aLat, aWidth, aHeight);
  }

  @Override
  public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
    return TLinLonLatBoundsUtil.contains2D(this, aLon, aLat, aWidth, aHeight);
  }

  @Override
  public void setTo2DIntersection(double aLon, double aLat, double aWidth, double aHeight) {
    TLinLonLatBoundsUtil.setTo2DIntersection(this, aLon, aLat, aWidth, aHeight);
  }

  @Override
  public void setTo2DUnion(double aLon, double aLat, double aWidth, double aHeight) {
    TLinLonLatBoundsUtil.setTo2DUnion(this, aLon, aLat, aWidth, aHeight);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Clones into lon/lat types so the copies keep lon/lat semantics.
    return new TLcdLonLatBounds(this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(this);
  }
}
