/*
 * Registers a customizer with the lucy environment for as long as this add-on is plugged in.
 * plugInto runs the check on the LIGHTSPEED and REALTIME values and touches TLspRadarVideoStyle
 * before the superclass plugs in; only then does it create the d instance and pass it to a new n.
 * unplugFrom passes that same instance to a new n before the superclass unplugs.
 */
package com.luciad.lucy.addons.radarvideostyle.lightspeed;

import com.luciad.internal.lucy.gui.a.a.d;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.customizer.n;
import com.luciad.lucy.util.d_2;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;

/**
 * <p>
 *   Provides a customizer panel that allows modification of radar video style objects.
 * </p>
 *
 */
public final class TLcyLspRadarVideoStyleCustomizerAddOn extends ALcyPreferencesAddOn {

  /**
   * Set in plugInto and read again in unplugFrom, so unplugFrom expects plugInto to have run
   * first.
   */
  private d styleCustomizer;

  public TLcyLspRadarVideoStyleCustomizerAddOn() {
    super(d_2.getLongPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class),
          d_2.getShortPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.d lucy) {
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.LIGHTSPEED, e.REALTIME});
    // Naming the class literal needs TLspRadarVideoStyle to be loadable, so a missing class fails
    // here before anything is registered.
    ensureStyleClassLoaded();
    super.plugInto(lucy);
    styleCustomizer = new d(lucy);
    new n(lucy).d(styleCustomizer);
  }

  @Override
  public void unplugFrom(com.luciad.lucy.d lucy) {
    new n(lucy).b(styleCustomizer);
    super.unplugFrom(lucy);
  }

  private void ensureStyleClassLoaded() {
    TLspRadarVideoStyle.class.getName();
  }
}
