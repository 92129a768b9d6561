package com.luciad.view.swing;

/**
 * A descriptor for a balloon that should be displayed on the view without having an anchor.
 */
public class TLcdUnanchoredBalloonDescriptor extends ALcdBalloonDescriptor {

  /**
   * Create a new unanchored balloon descriptor for the given object.
   */
  public TLcdUnanchoredBalloonDescriptor(Object aObject, String aTypeName) {
    // Only the object and type name are kept; no anchor position is stored.
    super (aObject, aTypeName);
  }

}
