package com.luciad.format.s57;

import com.luciad.util.ILcdCloneable;

/**
 * Objects of this class hold depth related information of an edge.
 */
class DepthAttributes implements ILcdCloneable {

  /**
   * NaN marks a value that was never set.
   */
  private float minimumAdjacentDepth = Float.NaN;
  private float maximumAdjacentDepth = Float.NaN;
  private float valueOfDepthContour = Float.NaN;

  /**
   * Both flags start false and change only through the package-private setters.
   */
  private boolean sharedByGroup1LndareOrUnsareObject = false;
  private boolean sharedBySlcons = false;

  /**
   * Returns the maximum adjacent depth.
   *
   * @return the maximum adjacent depth.
   */
  public float getMaximumAdjacentDepth() {
    return maximumAdjacentDepth;
  }

  /**
   * Returns the minimum adjacent depth.
   *
   * @return the minimum adjacent depth.
   */
  public float getMinimumAdjacentDepth() {
    return minimumAdjacentDepth;
  }

  /**
   * Returns the value of the depth contour this edge is part of, or {@link Float#NaN}.
   *
   * @return the value of the depth contour this edge is part of, or {@link Float#NaN}.
   */
  public float getValueOfDepthContour() {
    return valueOfDepthContour;
  }

  /**
   * Returns whether this edge is shared by a group 1 LNDARE or UNSARE object,
   * but not by any Slcons object.
   *
   * @return whether this edge is shared by an area deemed unsafe for navigation.
   */
  public boolean isSharedByUnsafeArea() {
    // A Slcons share overrides the group 1 flag, so both being true gives false.
    return sharedByGroup1LndareOrUnsareObject && !sharedBySlcons;
  }

  /**
   * Returns whether this edge is shared by a group 1 LNDARE or UNSARE object.
   *
   * @return  whether this edge is shared by a group 1 LNDARE or UNSARE object.
   */
  public boolean isSharedByGroup1LndareOrUnsareObject() {
    return sharedByGroup1LndareOrUnsareObject;
  }

  /**
   * Returns whether this edge is shared by a Slcons object.
   *
   * @return whether this edge is shared by a Slcons object.
   */
  public boolean isSharedBySlcons() {
    return sharedBySlcons;
  }

  void setSharedByGroup1LndareOrUnsareObject(boolean aShared) {
    sharedByGroup1LndareOrUnsareObject = aShared;
  }

  void setSharedBySlcons(boolean aShared) {
    sharedBySlcons = aShared;
  }

  void setMaximumAdjacentDepth(float aMaximumAdjacentDepth) {
    maximumAdjacentDepth = aMaximumAdjacentDepth;
  }

  void setMinimumAdjacentDepth(float aMinimumAdjacentDepth) {
    minimumAdjacentDepth = aMinimumAdjacentDepth;
  }

  void setValueOfDepthContour(float aValueOfDepthContour) {
    valueOfDepthContour = aValueOfDepthContour;
  }

  @Override
  public Object clone() {
    try {
      // All fields are primitives, so the shallow copy from Object.clone is a full copy.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e); //can't happen
    }
  }
}
