package com.luciad.view.swing;

/**
 * <p>
 * This class is used with the ALcdBalloonManager class to describe the source of a balloon.
 * It provides additional information that can be used by the contents providers to build the view.
 * </p>
 *
 */
public class SimpleBalloonTarget extends ALcdBalloonDescriptor {

  /**
   * Stores only the object and type name; adds no state or behavior of its own.
   */
  public SimpleBalloonTarget(Object object, String typeName) {
    super(object, typeName);
  }

}
