/*
 * Plugs an OpenFlight reader into the Lightspeed format add-on framework. The base format is built
 * from the add-on's environment, prefixes and preferences, and is then wrapped in layered
 * safeguards.
 */
package com.luciad.lucy.addons.openflight.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Registers a format to read OpenFlight files.
 */
public class TLcyLspOpenFlightFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspOpenFlightFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOpenFlightFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOpenFlightFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new OpenFlightFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The wrappers nest from the inside out: a safeguard directly around the base format, then a
    // layer tree node wrapper, then an outer safeguard around both.
    return new TLcyLspSafeGuardFormatWrapper(new TLcyLspLayerTreeNodeFormatWrapper(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

}
