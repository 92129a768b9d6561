/*
 * A controller that adds no behaviour of its own; its constructors only set a name, chosen by
 * whether Beans reports design time, and optionally register the instance.
 */
package com.luciad.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYController;

import java.beans.Beans;

/**
 * <p> A GXY controller that does <b>nothing</b>.</p>
 */
public class TLcdGXYNoopController extends ALcdGXYController implements ILcdGXYController {

  private static int noOpCounter = 1;

  public TLcdGXYNoopController() {
    // Defaults to not registering the instance.
    this(false);
  }

  public TLcdGXYNoopController(boolean aRegisterInstance) {
    if (!Beans.isDesignTime()) {
      setName("Noop");
    } else {
      setName("noOperation" + noOpCounter);
    }

    if (aRegisterInstance) {
      registerInstance();
    }
  }
}
