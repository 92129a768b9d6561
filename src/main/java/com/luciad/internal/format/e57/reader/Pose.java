package com.luciad.internal.format.e57.reader;

/**
 * Contains the pose information: a rotation and a translation.
 * The <b>rotation</b> is a quaternion composed of four double values: w, x, y and z.
 * The <b>translation</b> is a vector of three double values.
 */
public final class Pose {

  // The rotation part of the pose.
  public Rotation rotation;

  // The translation part of the pose.
  public E57Translation translation;

  /**
   * Creates a new instance of the pose structure.
   */
  public Pose() {
    // Create the two sub-structures
    rotation = new Rotation();
    translation = new E57Translation();
  }

  /**
   * Restores the pose value to a unit rotation with no translation.
   */
  void reset() {
    rotation.reset();
    translation.reset();
  }

}
