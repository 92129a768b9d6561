/*
 * Lightspeed add-on for b3dm tiles. plugInto touches the view and decoder classes, then lets the
 * base add-on create an Ogc3DTilesGeneralFormat through createBaseFormat. The base add-on wraps
 * that format in a TLcyLspSafeGuardFormatWrapper, and createFormatWrapper is final so subclasses
 * keep that wrapper. The long prefix comes from getLongPrefixWithClassName, while the short prefix
 * uses getShortPrefix.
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
 * Adds support for b3dm tiles.
 */
public class TLcyLsp3DTilesB3DMFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLsp3DTilesB3DMFormatAddOn() {
    super(ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesB3DMFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLsp3DTilesB3DMFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before super.plugInto, so both classes are loaded before the format is built and
    // registered.
    loadB3dmDecoderClasses();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new Ogc3DTilesGeneralFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadB3dmDecoderClasses() {
    // Forces the view and decoder classes to be loaded.
    ILspView.class.getName();
    TLcdOGC3DTilesModelDecoder.class.getName();
  }
}
