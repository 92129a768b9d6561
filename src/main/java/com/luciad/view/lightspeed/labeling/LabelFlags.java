/*
 * Fixed set of four booleans telling which sides of a label are allowed, set only in the
 * constructor and with no setters. LabelGroup.getLabelFlags returns one for each label, or null.
 */
package com.luciad.view.lightspeed.labeling;

public class LabelFlags {
  private boolean leftAllowed;
  private boolean rightAllowed;
  private boolean topAllowed;
  private boolean bottomAllowed;

  public LabelFlags( boolean leftAllowed, boolean rightAllowed, boolean topAllowed, boolean bottomAllowed ) {
    this.leftAllowed = leftAllowed;
    this.rightAllowed = rightAllowed;
    this.topAllowed = topAllowed;
    this.bottomAllowed = bottomAllowed;
  }

  public boolean isLeftAllowed() {
    return leftAllowed;
  }

  public boolean isRightAllowed() {
    return rightAllowed;
  }

  public boolean isTopAllowed() {
    return topAllowed;
  }

  public boolean isBottomAllowed() {
    return bottomAllowed;
  }
}
