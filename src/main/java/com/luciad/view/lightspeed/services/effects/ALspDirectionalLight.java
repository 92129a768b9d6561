package com.luciad.view.lightspeed.services.effects;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Base class for lights emulating directional light sources.
 *
 * @see TLspHeadLight
 * @see TLspDirectionalLight
 */
public abstract class ALspDirectionalLight extends ALspLight {

  /**
   * The direction of the light, in world coordinates. The shaders normalize it, so its length does
   * not matter. By default it is the unit vector along +Z.
   */
  private ILcdPoint directionVector = new TLcdXYZPoint(0, 0, 1);

  /**
   * Protected so that only subclasses such as TLspHeadLight can be created.
   */
  protected ALspDirectionalLight() {
  }

  /**
   * Returns the direction of this light, in world coordinates.
   *
   * @return the direction vector
   */
  public ILcdPoint getDirectionVector() {
    return directionVector;
  }

  /**
   * Sets the direction of this light, in world coordinates. Listeners get a "directionVector"
   * property change.
   *
   * @param aDirectionVector the direction vector; its length does not matter
   */
  public void setDirectionVector(ILcdPoint aDirectionVector) {
    ILcdPoint old = directionVector;
    directionVector = aDirectionVector;
    firePropertyChange("directionVector", old, aDirectionVector);
  }
}
