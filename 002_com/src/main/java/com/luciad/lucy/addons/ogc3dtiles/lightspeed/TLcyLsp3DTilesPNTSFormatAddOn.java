/*
 * Deprecated Lucy add-on that plugs the PNTS format into a Lightspeed environment. plugInto loads
 * the required classes, then passes f.b the lookup of the combined TLcyLsp3DTilesFormatAddOn with
 * a message about the conflict, and only then calls the superclass plug-in step. The base format
 * is built from this add-on's environment, prefixes and preferences. The final createFormatWrapper
 * puts every format it receives inside TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p><b>This class is deprecated. It is recommended to remove this addon and use the
 * {@link TLcyLsp3DTilesFormatAddOn} which handles both .pnts and .b3dm.</b></p>
 * This AddOn adds support for OGC 3D Tiles tile sets (.pnts file format).
 */
@Deprecated
public class TLcyLsp3DTilesPNTSFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLsp3DTilesPNTSFormatAddOn() {
    super(d_2.getLongPrefixWithClassName(TLcyLsp3DTilesPNTSFormatAddOn.class), d_2.getShortPrefix(TLcyLsp3DTilesPNTSFormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    loadRequiredClasses();
    // A null lookup casts without error. The combined add-on checks for this add-on in turn, but
    // this add-on and the B3DM add-on do not check each other.
    f.b((TLcyLsp3DTilesFormatAddOn) aLucyEnv.retrieveAddOnByClass(TLcyLsp3DTilesFormatAddOn.class),
        "The TLcyLsp3DTilesFormatAddOn was loaded before the TLcyLsp3DTilesPNTSFormatAddOn.\n" +
        " These plugins are incompatible.\n The TLcyLsp3DTilesPNTSFormatAddOn will not be loaded.\n" +
        " It is recommended to remove the TLcyLsp3DTilesPNTSFormatAddOn as it is deprecated.");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new TLcyLsp3DTilesPNTSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    // Final, so a subclass cannot replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  private void loadRequiredClasses() {
    // Class literals make the JVM load these classes, so an absent dependency raises
    // NoClassDefFoundError before any conflict check or superclass step.
    ILspView.class.getName();
    TLcdOGC3DTilesModelDecoder.class.getName();
  }
}
