/*
 * Plugs the GML format into the host, building an F base format filtered by GMLModelFilter.
 */
package com.luciad.lucy.addons.gml.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.F;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.lucy.util.d_2;

 public class TLcyLspGMLFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGMLFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspGMLFormatAddOn.class), d_2.getShortPrefix(TLcyLspGMLFormatAddOn.class));
  }

  @Override
  protected a createBaseFormat() {
    return new F(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new GMLModelFilter(this));
  }

  @Override
  protected final a createFormatWrapper(a aBaseFormat) {
    // The base format goes into a TLcyLspSafeGuardFormatWrapper, then into l, then into a second
    // TLcyLspSafeGuardFormatWrapper, so a safeguard sits both inside and outside l.
    return new TLcyLspSafeGuardFormatWrapper(new l(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }
}
