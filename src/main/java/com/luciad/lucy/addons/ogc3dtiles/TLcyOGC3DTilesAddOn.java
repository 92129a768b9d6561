/*
 * Lucy format add-on for 3D Tiles files. plugInto touches the 3D Tiles decoder class before the
 * base add-on creates and registers the format. createBaseFormat supplies an Ogc3DTilesFileFormat.
 * createFormatWrapper, which subclasses cannot override, wraps that format with the internal
 * format wrapper, using this add-on's preferences and short prefix.
 */
package com.luciad.lucy.addons.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

public class TLcyOGC3DTilesAddOn extends ALcyFormatAddOn {
  public TLcyOGC3DTilesAddOn() {
    super(ALcyTool.getLongPrefix(TLcyOGC3DTilesAddOn.class), ALcyTool.getShortPrefix(TLcyOGC3DTilesAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Done before super.plugInto, so the decoder class is loaded before the format is created and
    // registered.
    loadOgc3DTilesDecoderClass();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new Ogc3DTilesFileFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, getPreferences(), getShortPrefix(), false);
  }

  private void loadOgc3DTilesDecoderClass() {
    // Forces the TLcdOGC3DTilesModelDecoder class to be loaded.
    TLcdOGC3DTilesModelDecoder.class.getSimpleName();
  }
}
