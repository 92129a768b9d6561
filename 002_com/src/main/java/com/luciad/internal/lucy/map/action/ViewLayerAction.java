package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Superclass for common functions of actions operating on the layers of a GXY view.
 */
abstract class ViewLayerAction extends ViewAction<ILcdGXYView, ILcdGXYLayer> {
  public static final String HELP_ID_PREFIX = "com.luciad.lucy.map.maplayercontrol.buttonpanel.";

  /**
   * @param aView The view whose layers must be taken into account.
   */
  protected ViewLayerAction(ILcdGXYView aView) {
    // The prefix is passed on so ViewAction.setHelpId puts it in front of every help id.
    super(aView, HELP_ID_PREFIX);
  }

  /**
   * The view stays null until setView is called.
   */
  protected ViewLayerAction() {
    super(HELP_ID_PREFIX);
  }
}
