/*
 * Lightspeed add-on for pnts tiles, built the same way as the b3dm add-on but with a different
 * base format. createBaseFormat returns an Ogc3DTilesPointCloudStyleFormat, so this add-on
 * receives the point cloud models that the general 3D Tiles format turns away. That format is then
 * wrapped in a TLcyLspSafeGuardFormatWrapper that subclasses cannot replace.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * Adds support for pnts tiles.
 */
public class TLcyLsp3DTilesPNTSFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLsp3DTilesPNTSFormatAddOn() {
    super(ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesPNTSFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLsp3DTilesPNTSFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Touches the view and decoder classes before super.plugInto, so both are loaded before the
    // point cloud format is created and registered.
    loadPntsDecoderClasses();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new Ogc3DTilesPointCloudStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadPntsDecoderClasses() {
    // Forces the view and decoder classes to be loaded.
    ILspView.class.getName();
    TLcdOGC3DTilesModelDecoder.class.getName();
  }
}
