/*
 * Supplies the Lightspeed format for RST models. createBaseFormat builds an m from the add-on's
 * environment, prefixes and preferences plus an RstModelFilter. createFormatWrapper puts whatever
 * format it receives inside a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.rst.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.m;
import com.luciad.lucy.util.d_2;

/**
 * <p>
 *   This addon provides support for LuciadRST specific displays and classes.
 * </p>
 *
 */
public class TLcyLspRSTFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspRSTFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspRSTFormatAddOn.class),
          d_2.getShortPrefix(TLcyLspRSTFormatAddOn.class));
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
    return new m(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new RstModelFilter(this));
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper(com.luciad.lucy.format.lightspeed.a aLspFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aLspFormat);
  }
}
