package com.luciad.internal.view.opengl.binding;

import java.awt.AWTEvent;
import java.awt.Graphics;

/**
 * The view side of a GL panel (see {@link ILinGLPanel}): the panel hands the view its input events,
 * its printing and its being added to a component hierarchy.
 */
public interface ILinGLPanelViewOperator {

  /**
   * Handles an input event that the panel received.
   *
   * @param aEvent the event
   */
  void handleAWTEvent(AWTEvent aEvent);

  /**
   * Prints the view on the given graphics, in place of the panel.
   *
   * @param aGraphics the graphics to print on
   */
  void print(Graphics aGraphics);

  /**
   * @return whether the view is being printed; the panel then leaves its GL content alone
   */
  boolean isPrinting();

  /**
   * Called when the panel is added to a component hierarchy, where it gets a new GL context.
   */
  void addNotify();
}
