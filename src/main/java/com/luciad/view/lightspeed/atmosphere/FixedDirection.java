/*
 * Stores one direction vector, initially (0, 0, 1); the constructor and setter copy coordinates
 * into it rather than keeping the caller's point, and equality and hashing add this vector to the
 * superclass comparison.
 */
package com.luciad.view.lightspeed.atmosphere;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Color;

/**
 * <p>
 * A directional effect with a fixed direction vector.
 * </p>
 */
public class FixedDirection extends DirectionalEffect{

  private TLcdXYZPoint directionVector = new TLcdXYZPoint(0, 0, 1);
  
  public FixedDirection() {
  }

  public FixedDirection(Color aFillColor, ILcdPoint aDirectionVector) {
    super(aFillColor);
    directionVector.move3D(aDirectionVector);
  }

  public ILcdPoint getDirection() {
    // Returns the owned point itself, so callers see later setDirectionVector changes through it.
    return directionVector;
  }

  public void setDirectionVector(ILcdPoint directionVector) {
    if (!this.directionVector.equals(directionVector)) {
      this.directionVector.move3D(directionVector);
      // The point is moved in place, so no separate old value exists and null is reported instead.
      firePropertyChange("directionVector", null, this.directionVector);
    }
  }

  public boolean equals(Object o){
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    FixedDirection that = (FixedDirection) o;

    if (directionVector != null ? !directionVector.equals(that.directionVector) : that.directionVector != null)
      return false;

    return true;
  }

  public int hashCode(){
    int result = super.hashCode();
    result = 31 * result + (directionVector != null ? directionVector.hashCode() : 0);
    return result;
  }
}
