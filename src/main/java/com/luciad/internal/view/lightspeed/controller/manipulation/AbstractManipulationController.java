/*
 * An empty abstract base with only a public no-argument constructor.
 */
package com.luciad.internal.view.lightspeed.controller.manipulation;

public abstract class AbstractManipulationController {
  public AbstractManipulationController() {
  }
}
