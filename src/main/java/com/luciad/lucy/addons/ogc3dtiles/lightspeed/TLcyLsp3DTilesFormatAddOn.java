/*
 * Lucy add-on that installs the combined 3D Tiles format. Before the superclass plug-in step,
 * plugInto forces the Lightspeed view and 3D Tiles decoder classes to load. It then passes
 * Preconditions.checkAbsent the lookup of each deprecated add-on, PNTS first and then B3DM, with a
 * message naming the conflict. The base format is built from this add-on's environment, prefixes
 * and preferences. The final createFormatWrapper wraps any given format in
 * TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * This AddOn adds support for OGC 3D Tiles tile sets (.b3dm and .pnts file formats). It combines
 * the functionality from the now deprecated TLcyLsp3DTilesPNTSFormatAddOn and TLcyLsp3DTilesB3DMFormatAddOn
 */
public class TLcyLsp3DTilesFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLsp3DTilesFormatAddOn() {
    // Both prefixes are computed by ALcyTool from this class.
    super(ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLsp3DTilesFormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    loadRequiredClasses();
    // Each deprecated add-on runs the mirror check against this one in its own plugInto, so the
    // conflict is checked whichever side loads first.
    Preconditions.checkAbsent(aLucyEnv.retrieveAddOnByClass(TLcyLsp3DTilesPNTSFormatAddOn.class),
        "The TLcyLsp3DTilesPNTSFormatAddOn was loaded before the TLcyLsp3DTilesFormatAddOn.\n" +
        " These plugins are incompatible.\n The TLcyLsp3DTilesFormatAddOn will not be loaded.\n" +
        " It is recommended to remove the TLcyLsp3DTilesPNTSFormatAddOn as it is deprecated.");
    Preconditions.checkAbsent(aLucyEnv.retrieveAddOnByClass(TLcyLsp3DTilesB3DMFormatAddOn.class),
        "The TLcyLsp3DTilesB3DMFormatAddOn was loaded before the TLcyLsp3DTilesFormatAddOn.\n" +
        " These plugins are incompatible.\n The TLcyLsp3DTilesFormatAddOn will not be loaded.\n" +
        " It is recommended to remove the TLcyLsp3DTilesB3DMFormatAddOn as it is deprecated.");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new TLcyLsp3DTilesFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    // Final, so subclasses keep the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  private void loadRequiredClasses() {
    // Class literals force loading, so a missing dependency fails here with NoClassDefFoundError
    // before either conflict check.
    ILspView.class.getName();
    TLcdOGC3DTilesModelDecoder.class.getName();
  }

}
