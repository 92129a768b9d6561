package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Package-private. The constructor is private, so the four roles are the only instances and
 * identity comparison is enough.
 */
final class IapFixRole {
  /**
   * Represents an Intermediate Approach Fix
   */
  public static final IapFixRole INTERMEDIATE_APPROACH_FIX = new IapFixRole("Intermediate approach fix");
  /**
   * Represents an Initial Approach Fix.
   */
  public static final IapFixRole INITIAL_APPROACH_FIX = new IapFixRole("Initial approach fix");
  /**
   * Represents a Final Approach Fix.
   */
  public static final IapFixRole FINAL_APPROACH_FIX = new IapFixRole("Final approach fix");
  /**
   * Represents the point either where a descent below the decision height is not allowed or where a missed approach is mandatory.
   */
  public static final IapFixRole MISSED_APPROACH_POINT = new IapFixRole("Missed approach point");

  private String fName;

  private IapFixRole(String aName) {
    fName = aName;
  }

  public String toString() {
    return fName;
  }
}
