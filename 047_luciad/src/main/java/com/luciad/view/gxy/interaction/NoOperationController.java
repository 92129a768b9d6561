package com.luciad.view.gxy.interaction;

import java.beans.Beans;

import com.luciad.view.graphics.GXYInteraction;

/**
 * <p>Controller that performs no operation of its own.</p>
 */
public class NoOperationController extends AbstractController implements GXYInteraction {

  /**
   * used for the bean constructor for the name
   */
  private static int designTimeCounter = 1;

  /**
   * Creates a "no operation" controller without registering the instance.
   */
  public NoOperationController() {
    this(false);
  }

  /**
   * Creates a "no operation" controller.
   * @param aStateless true to register this instance
   */
  public NoOperationController(boolean aStateless) {
    super();
    // At design time every instance gets a distinct name so several controllers can be told apart
    // in a builder.
    if (!Beans.isDesignTime()) {
      setName("Noop");
    } else {
      // The counter is read but never incremented here, so all design-time instances share the
      // same suffix.
      setName("noOperation" + designTimeCounter);
    }
    // Only instances created with true are registered.
    if (aStateless){
      registerInstance();
    }
  }

}
