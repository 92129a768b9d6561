package com.luciad.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYController;

import java.beans.Beans;

/**
 * This controller does nothing. It can be used to instantiate a controller that does nothing.
 */
public class TLcdGXYNoopController extends ALcdGXYController implements ILcdGXYController {

  //number used in the name of noop controllers in a beans environment
  private static int fNextNumber = 1;

  /**
   * Creates a no-op controller without registering it as an instance.
   */
  public TLcdGXYNoopController() {
    this(false);
  }

  /**
   * Create a new no-op controller.
   * @param aRegisterInstance whether to register this controller as an instance.
   */
  public TLcdGXYNoopController(boolean aRegisterInstance) {
    // assign a name
    if (!Beans.isDesignTime()) {
      setName("Noop");
    } else {
      // fNextNumber is never incremented here, so every instance gets the same design-time name.
      setName("noOperation" + fNextNumber);
    }

    if (aRegisterInstance) {
      // Registration happens only when asked; the no-argument constructor passes false.
      registerInstance();
    }
  }
}
