package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.i.i;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.b.b;
import com.luciad.lucy.d;
import com.luciad.lucy.util.d_2;

/**
 * <p>
 * Lucy add-on for S-57 Realtime support. This add-on provides the following:
 * <ol>
 * <li>A {@link S57SimulatorModelFactory}, which creates a {@link S57DateRangeFilter} for S-57 models.</li>
 * <li>An {@link S57SimulatorModelCodec} for storing the filter.</li>
 * </ol>
 * </p>
 */
public final class TLcyS57RealtimeAddOn
    extends ALcyPreferencesAddOn {

  private S57SimulatorModelCodec modelCodec;

  public TLcyS57RealtimeAddOn() {
    super(d_2.getLongPrefix(TLcyS57RealtimeAddOn.class),
          d_2.getShortPrefix(TLcyS57RealtimeAddOn.class));
  }

  @Override
  public void plugInto(d env) {
    // Both the ECDIS and SIMULATOR components are needed before anything is registered.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.ECDIS,
                          e.SIMULATOR});

    loadClasses();

    // The preferences plug-in runs before the codec is built, since the codec's UID and key prefix
    // come from the add-on's prefixes.
    super.plugInto(env);

    S57SimulatorModelFactory modelFactory = new S57SimulatorModelFactory(env);

    modelCodec = new S57SimulatorModelCodec(modelFactory,
                                            getLongPrefix() + "simulatorModelCodec",
                                            getShortPrefix());

    // The codec is kept in a field so that unplugFrom can remove the same instance.
    env.cuO().e(modelCodec);

    b realTimeSupport = new b(env);
    realTimeSupport.a(modelFactory);
  }

  @Override
  public void unplugFrom(d env) {
    // The codec is removed before the base unplug, in the reverse of the plug-in order.
    env.cuO().f(modelCodec);

    super.unplugFrom(env);
  }


  /**
   * Makes sure classes from the com.luciad.format.s57 and com.luciad.i packages are loaded.
   */
  private void loadClasses() {
    // Class literals force the S-57 decoder classes and the i package classes to load.
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
    i.class.getSimpleName();

  }
}
