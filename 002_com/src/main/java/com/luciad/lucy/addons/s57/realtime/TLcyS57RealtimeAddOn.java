package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.realtime.RealtimeSupport;

/**
 * This tool adds support for real-time S-57 data. It registers a simulator model factory
 * for S-57 models and a workspace codec that stores and restores the simulator models it creates.
 * <p/>
 * Each simulator model looks for the map view layer that shows its model and takes its
 * begin and end date from the dates found in that view.
 */
public final class TLcyS57RealtimeAddOn extends ALcyPreferencesAddOn {

  private SimulatorModelCodec simulatorModelCodec;

  public TLcyS57RealtimeAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyS57RealtimeAddOn.class), AbstractLucyTool.getShortPrefix(TLcyS57RealtimeAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // Both products are validated before the add-on touches the environment.
    ValidationUtil.validate(new ProductId[]{ProductId.ECDIS, ProductId.SIMULATOR});

    // Loading the S-57 decoder and realtime classes here makes a missing library fail at plug-in
    // time.
    referenceRequiredClasses();
    super.plugInto(aEnv);
    
    S57SimulatorModelFactory factory = new S57SimulatorModelFactory(aEnv);

    String preferencePrefix = getLongPrefix();
    // The codec UID is built from the long prefix, while the keys it writes use the short prefix.
    simulatorModelCodec = new SimulatorModelCodec(factory, preferencePrefix + "simulatorModelCodec", getShortPrefix());
    // The codec is kept in a field so that unplugFrom removes the same instance.
    aEnv.getWorkspaceManager().addWorkspaceObjectCodec(simulatorModelCodec);
    
    CompositeSimulatorModelFactory compositeModelFactory = new CompositeSimulatorModelFactory(aEnv);
    compositeModelFactory.addFactory(factory);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(simulatorModelCodec);
    super.unplugFrom(aEnv);
  }

  private void referenceRequiredClasses() {
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
    RealtimeSupport.class.getSimpleName();
  }
}
