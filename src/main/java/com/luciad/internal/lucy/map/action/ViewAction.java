package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Implementation for an {@link HelpIdViewAction} for {@link com.luciad.view.gxy.ILcdGXYView}s and {@link com.luciad.view.gxy.ILcdGXYLayer}.
 */
abstract class ViewAction extends HelpIdViewAction<ILcdGXYView, ILcdGXYLayer> {
  /**
   * Passed to the superclass as the prefix of this action's help ids.
   */
  public static final String helpIdPrefix2 = "com.luciad.lucy.map.maplayercontrol.buttonpanel.";

  protected ViewAction(ILcdGXYView aView) {
    super(aView, helpIdPrefix2);
  }

  /**
   * Creates a new {@code ViewAction} without passing a view.
   */
  protected ViewAction() {
    super(helpIdPrefix2);
  }

}
