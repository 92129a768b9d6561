package com.luciad.lucy.addons.radarvideostyle.lightspeed;

import com.luciad.internal.lucy.gui.a.a.d;
import com.luciad.internal.lucy.util.e;
import com.luciad.k.b.c.f;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.a.n;
import com.luciad.lucy.util.ALcyTool;

/**
 * Provides a custom style sheet editor panel in Lucy for RadarVideoPainters.
 */
public final class TLcyLspRadarVideoStyleCustomizerAddOn extends ALcyPreferencesAddOn {

  private d styleCustomizer;

  /**
   * Both prefixes come from this class, so the preference keys are scoped to this add-on.
   */
  public TLcyLspRadarVideoStyleCustomizerAddOn() {
    super(d_2.getLongPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class), d_2.getShortPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aContext) {
    // This runs first in plugInto, before the class preload and the superclass setup.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.LIGHTSPEED, e.REALTIME});
    preloadClasses();
    super.plugInto(aContext);
    // The instance is kept in a field because unplugFrom must pass the same object back to b.
    styleCustomizer = new d(aContext);
    new n(aContext).d(styleCustomizer);
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aContext) {
    // This removes the customizer that plugInto registered, so it relies on the instance stored
    // there.
    new n(aContext).b(styleCustomizer);
    super.unplugFrom(aContext);
  }

  // Loads the class at startup so that the class loading cost is not paid on first use
  private void preloadClasses() {
    f.class.getName();
  }
}
