package com.luciad.view.gxy.controller;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.view.gxy.ILcdGXYController;

/**
 * Interface for a controller that can be chained to another
 * controller.  When the second controller is sent an
 * event, the first controller is sent the same event immediately
 * before what ever the second controller did.
 *
 * When the first controller has finished handling the event, the
 * second controller continues with its own event handling. The second
 * controller can prevent the first controller from even responding to
 * an event by marking the event as consumed with the instruction: <code>
 * aEvent.consume();
 * </code>
 */
public interface ILcdGXYChainableController extends ILcdAWTEventListener, ILcdGXYController {

  /**
   * Returns the next controller for this controller.
   * @return the next controller for this controller.
   */
  ILcdGXYChainableController getNextGXYController();

  /**
   * Sets a new next controller for this controller.
   * @param aNextController the next controller to be set for this controller.
   */
  void setNextGXYController( ILcdGXYChainableController aNextController );

  /**
   * Appends a controller at the end of this controller chain.
   * @param aNextController the controller to append at the end.
   */
  void appendGXYController( ILcdGXYChainableController aNextController );
}
