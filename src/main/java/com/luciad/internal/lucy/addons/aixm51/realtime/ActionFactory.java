package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.internal.lucy.addons.aixm51.TableCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Factory for actions that work on the table of a TableCustomizerPanel.
 *
 */
public abstract class ActionFactory {

  /**
   * Subclasses return a new action bound to the given panel. The name becomes the action's display
   * name.
   */
  public abstract AbstractTimeAction createAction(String name, TableCustomizerPanel aTableCustomizerPanel, ILcyLucyEnv aLucyEnv);
}
