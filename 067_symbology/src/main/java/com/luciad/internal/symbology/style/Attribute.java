package com.luciad.internal.symbology.style;

/**
 * A symbology attribute.
 */
public interface Attribute extends SymbologyObject {

  /**
   * The unique identifier of this attribute.
   *
   * @return an id
   */
  String getId();

  /**
   * A descriptive name for this attribute.
   *
   * @return a display name
   */
  String getDisplayName();
}
