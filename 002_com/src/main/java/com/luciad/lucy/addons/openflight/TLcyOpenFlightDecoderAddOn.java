/*
 * Plugs OpenFlight support into a Lucy environment. plugInto forces the decoder class to load,
 * reads the add-on's configuration, wraps an OpenFlightFormat in a format plug-in and registers
 * it, and unplugFrom removes that plug-in again.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.util.d.h;
import com.luciad.lucy.format.B;

/**
 * Add-on which provides support for the OpenFlight format.
 */
public class TLcyOpenFlightDecoderAddOn extends com.luciad.lucy.addons.ALcyAddOn {

  private B formatPlugIn;
  
  @Override
  public void plugInto( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {

    ensureDecoderLoaded();

    OpenFlightFormat format = new OpenFlightFormat(aLucyEnv, h.Me(getConfigSourceName()));
    this.formatPlugIn = new B(v.a(format, false, false, null));
    formatPlugIn.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    // The null check makes unplugFrom do nothing when plugInto never ran or the add-on was already
    // unplugged.
    if (formatPlugIn != null) {
      formatPlugIn.unplugFrom(aLucyEnv);
      formatPlugIn = null;
    }
  }

  private void ensureDecoderLoaded() {
    // Refers to the decoder class so that it is loaded.
    Class c = TLcdOpenFlightModelDecoder.class;
    String name = c.getName();
  }

}
