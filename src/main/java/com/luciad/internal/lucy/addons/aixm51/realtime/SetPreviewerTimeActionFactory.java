/*
 * Creates SetPreviewerTimeAction instances, so callers can obtain the action through the
 * ActionFactory type.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.internal.lucy.addons.aixm51.TableCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;

public class SetPreviewerTimeActionFactory extends ActionFactory {

  @Override
  public AbstractTimeAction createAction(String name, TableCustomizerPanel aTableCustomizerPanel, ILcyLucyEnv aLucyEnv) {
    return new SetPreviewerTimeAction(name, aTableCustomizerPanel, aLucyEnv);
  }
}
