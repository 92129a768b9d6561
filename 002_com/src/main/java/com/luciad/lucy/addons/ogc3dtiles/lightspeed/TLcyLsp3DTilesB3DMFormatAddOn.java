/*
 * Deprecated Lucy add-on that plugs the B3DM format into a Lightspeed environment. plugInto first
 * forces two classes to load. It then passes f.b the lookup of the combined
 * TLcyLsp3DTilesFormatAddOn along with a message naming the conflict, and only after that runs the
 * superclass plug-in step. The base format it creates shares this add-on's Lucy environment,
 * prefixes and preferences. createFormatWrapper wraps any given format in
 * TLcyLspSafeGuardFormatWrapper.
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
 *
 * This AddOn adds support for OGC 3D Tiles tile sets (.b3dm file format).
 */
@Deprecated
public class TLcyLsp3DTilesB3DMFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLsp3DTilesB3DMFormatAddOn() {
    super(d_2.getLongPrefixWithClassName(TLcyLsp3DTilesB3DMFormatAddOn.class), d_2.getShortPrefix(TLcyLsp3DTilesB3DMFormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    loadRequiredClasses();
    // The cast also accepts a null lookup result. The combined add-on runs the mirror check
    // against this one in its own plugInto, so the pair is checked whichever loads first.
    f.b((TLcyLsp3DTilesFormatAddOn) aLucyEnv.retrieveAddOnByClass(TLcyLsp3DTilesFormatAddOn.class),
        "The TLcyLsp3DTilesFormatAddOn was loaded before the TLcyLsp3DTilesB3DMFormatAddOn.\n" +
        " These plugins are incompatible.\n The TLcyLsp3DTilesB3DMFormatAddOn will not be loaded.\n" +
        " It is recommended to remove the TLcyLsp3DTilesB3DMFormatAddOn as it is deprecated.");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new TLcyLsp3DTilesB3DMFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    // Declared final so subclasses cannot drop the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  private void loadRequiredClasses() {
    // Evaluating each class literal loads the class, so a missing Lightspeed or 3D Tiles
    // dependency fails here with NoClassDefFoundError, before the conflict check.
    ILspView.class.getName();
    TLcdOGC3DTilesModelDecoder.class.getName();
  }

}
