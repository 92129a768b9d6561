package com.luciad.format.s57;

/**
 * Constants of S-57 objects.
 */
public class TLcdS57Constants {
  /**
   * Orientation value 1 (forward).
   */
  public static final int ORIENTATION_FORWARD = 1;
  /**
   * Orientation value 2 (reverse).
   */
  public static final int ORIENTATION_REVERSE = 2;
  /**
   * Orientation value 255 (not applicable).
   */
  public static final int ORIENTATION_NOT_APPLICABLE = 255;

  /**
   * Usage indicator value 1 (exterior).
   */
  public static final int USAGE_EXTERIOR = 1;
  /**
   * Usage indicator value 2 (interior).
   */
  public static final int USAGE_INTERIOR = 2;
  /**
   * Usage indicator value 3 (exterior, truncated).
   */
  public static final int USAGE_EXTERIOR_TRUNCATED = 3;

  /**
   * Mask value 1 (mask).
   */
  public static final int MASK_MASK = 1;
  /**
   * Mask value 2 (show).
   */
  public static final int MASK_SHOW = 2;
  /**
   * Mask value 255 (not applicable).
   */
  public static final int MASK_NOT_APPLICABLE = 255;

  /**
   * Not instantiable. Orientation and mask both use 255 for "not applicable", so the value alone
   * does not tell which field it came from.
   */
  private TLcdS57Constants() {
  }
}
