/*
 * Creates FilteredSimulatorModel instances for models whose tree the S-52 settings store supports,
 * either with an open date range or with given begin and end dates.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.SimulatorModel;

import java.util.Date;

final class S57SimulatorModelFactory implements com.luciad.lucy.simulator.SimulatorModelFactory {

  private final ILcyLucyEnv lucy;

  public S57SimulatorModelFactory(ILcyLucyEnv aLucy) {
    lucy = aLucy;
  }

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModelContext) {
    return S52SettingsStore.isSupportedModelTree(aModelContext);
  }

  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModelContext) {
    // Null begin and end dates leave the range open until a view scan fills it in.
    return createModelInRange(aModelContext, null, null);
  }

  public SimulatorModel createModelInRange(ILcdModel aModelContext, Date aBegin, Date aEnd) {
    return new FilteredSimulatorModel(lucy, aModelContext, aBegin, aEnd);
  }
}
