/*
 * Adds WMTS client support to a Lucy app as a Lightspeed format add-on. plugInto runs a call with
 * the WMTS_CLIENT constant and forces the WMTS model decoder class to resolve. It then lets the
 * base class install the format built by createBaseFormat, wrapped by createFormatWrapper.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;

/**
 * Installs the WMTS client add-on in a Lucy app.
 */
public class TLcyLspWMTSClientAddOn extends ALcyLspFormatAddOn {

  public TLcyLspWMTSClientAddOn() {
    super(d_2.getLongPrefix(TLcyLspWMTSClientAddOn.class),
          d_2.getShortPrefix(TLcyLspWMTSClientAddOn.class));
  }

  @Override
  public void plugInto(d aServiceLookup) {
    // Check dependencies
    com.luciad.internal.lucy.util.d_2.a(new e[]{
        e.WMTS_CLIENT,
    });
    ensureDecoderLoaded();
    super.plugInto(aServiceLookup);
  }

  /**
   * Referencing the class literal makes the JVM resolve the decoder class, so a missing class
   * fails with NoClassDefFoundError here, before super.plugInto installs anything.
   */
  private void ensureDecoderLoaded() {
    TLcdWMTSModelDecoder.class.getName();
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
    return new WmtsClientFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences()
    );
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper(com.luciad.lucy.format.lightspeed.a aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

}
